package dualprocessing

import java.util.concurrent.Executor
import processing.SurfaceProcessor

/**
 * Runs its work on the given executor, passed up to SurfaceProcessor.
 */
class DualSurfaceProcessor(executor: Executor) : SurfaceProcessor(executor)
