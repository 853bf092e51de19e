package dualprocessing

import processing.SurfaceOutput

/** Kind 0: hands the output to the dual processor. */
class DualProcessorTask(private val processor: DualSurfaceProcessor, @JvmField val kind: Int, private val output: SurfaceOutput) : Runnable {
    /**
     * Kind is not read; every run adds the output.
     */
    override fun run() {
        processor.outputs.add(output)
    }
}
