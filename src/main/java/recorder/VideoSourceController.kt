package recorder

/** Video source controller; it also keeps the latest audio level. */
class VideoSourceController {
    var audioLevel = 0.0
}
