package measurement

/** An upload component of the controller (only kind 1 is made). */
class MetadataStore(controller: UploadController, kind: Int) : UploadComponent(controller)
