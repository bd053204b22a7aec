/*
 * Declares a suspend finish call that takes a stamp token and returns a Result.
 */
package com.callalin.platform.ui.store

internal interface NUIStoreServerlessInterface {
    suspend fun finish(stampToken: String): Result<Unit>
}
