package usecase

fun interface CaptureStage {
    /**
     * Returns this stage's int id; no range is checked here.
     */
    fun stageId(): Int
}
