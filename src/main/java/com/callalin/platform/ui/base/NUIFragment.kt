/*
 * Base platform Fragment that carries a navigation controller, a progress controller and a result
 * callback, all injected by the host through the setters. NUINavigationDialogBase injects itself
 * as both controllers when it navigates to an NUIFragment. Results are delivered at most once:
 * each dispatch clears fragmentCallback, so a later success or failure call does nothing.
 * onDestroy drops all three references.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress
import com.callalin.platform.ui.model.NUIError

/**
 * Fragment 기본 설정 클래스
 */
open class NUIFragment : Fragment() {
    protected lateinit var applicationContext: Context
        private set
    private var navigationController: NUINavigation? = null
    private var progressController: NUIProgress? = null
    private var fragmentCallback: NUIFragmentCallback? = null

    protected fun getNavigationController(): NUINavigation? = navigationController

    protected fun getProgressController(): NUIProgress? = progressController

    fun setFragmentCallback(callback: NUIFragmentCallback?) {
        fragmentCallback = callback
    }

    fun setNavigationController(navigation: NUINavigation?) {
        navigationController = navigation
    }

    fun setProgressController(progress: NUIProgress?) {
        progressController = progress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires an attached activity at onCreate; the application context is kept rather than
        // the activity.
        applicationContext = activity!!.applicationContext
    }

    override fun onDestroy() {
        super.onDestroy()
        navigationController = null
        progressController = null
        fragmentCallback = null
    }

    protected fun dispatchFailureResult(code: Int, message: String, detail: String? = null) {
        // A null detail is sent as an empty string, so NUIError always receives a non-null detail.
        fragmentCallback?.onFailure(NUIError(code, message, detail ?: ""))
        fragmentCallback = null
    }

    /**
     * Callers with no payload send Unit as the success result.
     */
    protected fun dispatchSuccessResult(result: Any = Unit) {
        fragmentCallback?.onSuccess(result)
        fragmentCallback = null
    }
}
