package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 비동기 작업을 순차적으로 처리하는 매니저
 *
 * - mutex 를 사용해서 lock -> 작업 -> unlock 을 통해 중복 실행을 방지
 */
internal class NXPSerialJobManager {
    private val mutex = Mutex()

    suspend fun <T> submit(
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
        block: suspend CoroutineScope.() -> T
    ): T {
        // The lock stays held until the block finishes, so submits run one at a time. An exception
        // from the block is rethrown here, and withLock still releases the lock.
        mutex.withLock {
            return CoroutineScope(dispatcher).async {
                ToyLog.dd("job ${block.hashCode()} is started")
                return@async block.invoke(this)
            }.await()
        }
    }
}
