package measurement

/** An upload component of the controller. */
class ConsentStore(controller: UploadController) : UploadComponent(controller)
