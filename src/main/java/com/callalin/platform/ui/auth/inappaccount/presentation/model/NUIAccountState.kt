/*
 * Models the UI states of an account operation: idle, loading, success carrying data, or error
 * carrying an NUIError. Declaring out T and using Nothing lets the data-free states fit any
 * NUIAccountState<T>.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.model

import com.callalin.platform.ui.model.NUIError

sealed class NUIAccountState<out T> {
    data object Idle : NUIAccountState<Nothing>()
    data object Loading : NUIAccountState<Nothing>()
    data class Success<T>(val data: T) : NUIAccountState<T>()
    data class Error(val error: NUIError) : NUIAccountState<Nothing>()
}
