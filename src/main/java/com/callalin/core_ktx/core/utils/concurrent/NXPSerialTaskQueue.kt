package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 *  순차적으로 실행할 태스크를 관리하는 클래스
 */
class NXPSerialTaskQueue {
    /**
     * Guards executor so submit never hands a task to an executor that is being shut down at the
     * same moment.
     */
    private val lock = Any()

    /**
     * worker thread 를 이용하여 순차적으로 작업을 실행 시키기 위한 단일 스레드
     */
    private var executor: ExecutorService? = Executors.newSingleThreadExecutor()

    /**
     * 태스크를 executor 에 등록하여 실행
     */
    fun submit(task: NXPSerialTask<*, *>): Future<*> {
        synchronized(lock) {
            // After shutdown, a later submit starts a fresh executor. Tasks still draining on the
            // old one can then overlap with new ones.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor()
            }
            ToyLog.dd("$executor submit. task:$task")
            return executor!!.submit(task)
        }
    }

    /**
     *  단일 스레드 executor 를 종료
     */
    fun shutdown() {
        synchronized(lock) {
            executor?.let {
                ToyLog.dd("$it shutdown.")
                it.shutdown()
                executor = null
            }
        }
    }

    /**
     *  단일 스레드 executor 를 즉시 종료
     */
    fun shutdownNow(): List<Runnable> {
        synchronized(lock) {
            executor?.let {
                ToyLog.dd("$it shutdownNow.")
                // Returns the tasks that never started. A running task is interrupted, so its
                // latch wait throws and NXPSerialTask.run logs it.
                val runnableList = it.shutdownNow()
                executor = null
                return runnableList
            }
            return emptyList()
        }
    }
}
