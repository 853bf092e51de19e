package executors

import java.util.concurrent.Executor

/** The executor an observer is told on. */
class WrappedExecutor(delegate: Executor) : Executor by delegate
