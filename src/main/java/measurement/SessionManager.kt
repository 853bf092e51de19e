package measurement

/** An upload component of the controller. */
class SessionManager(controller: UploadController) : UploadComponent(controller)
