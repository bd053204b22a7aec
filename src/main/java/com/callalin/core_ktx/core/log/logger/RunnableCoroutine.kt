/*
 * Defines a suspending single-method interface that lambdas can implement through SAM conversion.
 */
package com.callalin.core_ktx.core.log.logger

fun interface RunnableCoroutine {
    /**
     * Being suspend, it can only be called from a coroutine or another suspend function.
     */
    suspend fun run()
}
