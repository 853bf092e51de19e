package cameraparams

/** Camera parameters handed over with the context. */
class CameraParams
