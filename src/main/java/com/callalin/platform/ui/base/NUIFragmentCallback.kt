package com.callalin.platform.ui.base

import com.callalin.platform.ui.model.NUIError

/**
 * The outcome of an NUIFragment's work: a result, or the error it ended with.
 */
interface NUIFragmentCallback {
    fun onSuccess(result: Any)

    fun onFailure(error: NUIError)
}
