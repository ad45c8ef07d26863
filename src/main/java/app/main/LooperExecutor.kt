/*
 * Runs jobs in order on one background thread, which prepares a Looper as its first task.
 */
package app.main

import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object LooperExecutor {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    init {
        executor.execute { Looper.prepare() }
    }

    fun execute(job: Runnable) {
        executor.execute(job)
    }
}
