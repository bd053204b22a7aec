package com.callalin.core_ktx.core.utils.concurrent

import androidx.annotation.WorkerThread
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPLogFeature
import com.callalin.core_ktx.core.log.model.DefaultCategory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch

/**
 *  순차적으로 실행 해야 할 태스크 정의 클래스
 */
abstract class NXPSerialTask<T, R>(private val callback: T) : Runnable {
    /**
     * With a count of 1, run() blocks until onComplete is called once. This keeps the single
     * worker thread from starting the next task early.
     */
    private val countDownLatch = CountDownLatch(1)

    /**
     * 태스크를 시작하는 함수
     * 해당 함수는 worker thread 에서 동작 할 수 있음
     */
    @WorkerThread
    abstract fun startTask()

    /**
     *  결과를 넘겨줄 함수
     */
    abstract fun dispatchResult(callback: T, result: R)

    /**
     * 완료 했을 경우 해당 함수를 호출해야 함
     */
    fun onComplete(result: R) {
        // The result is posted to the main thread, but the latch is released without waiting for
        // it, so the next task may start first.
        MainScope().launch {
            dispatchResult(callback, result)
        }
        countDownLatch.countDown()
    }

    /**
     * An exception from startTask is only logged. If onComplete is never called, this thread waits
     * forever.
     */
    override fun run() {
        try {
            startTask()
            countDownLatch.await()
        } catch (e: Exception) {
            val feature = NXPLogFeature.StackTrace to e.stackTrace.joinToString()
            ToyLog.e(DefaultCategory.COMMON, "SerialTask exception [${e.localizedMessage}]", mapOf(feature))
        }
    }
}
