package app.executors

import java.util.concurrent.Executor

/** Runs the tasks handed to it. */
fun interface TaskExecutor : Executor
