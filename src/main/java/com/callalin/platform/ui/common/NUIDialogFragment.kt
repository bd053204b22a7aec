/*
 * A platform DialogFragment that runs either as a normal dialog or, when supportsEmbeddedMode
 * allows it and NUIEmbeddedMode is enabled for the activity, is added through NUIEmbeddedMode
 * without showing a dialog. Helpers for content, dim amount and view lookup try the Dialog first
 * and otherwise fall back to NUIEmbeddedController. That controller reaches the fragment's
 * activity, theme and back handling through an anonymous host. Back and Escape key-ups both go to
 * onBackPressed, which dismisses with state loss allowed. The theme is passed as the KEY_THEME
 * argument and copied into the state bundle in onCreate.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.common.embedded.NUIEmbeddedController
import com.callalin.platform.ui.common.embedded.NUIEmbeddedHost
import com.callalin.platform.ui.common.embedded.NUIEmbeddedMode

@Suppress("DEPRECATION")
open class NUIDialogFragment : DialogFragment {

    companion object {
        /**
         * The same key is written into the bundle handed to super.onCreate, so the argument theme
         * becomes the fragment's theme.
         */
        const val KEY_THEME = "android:theme"

        fun newInstance(theme: Int): NUIDialogFragment {
            val dialog = NUIDialogFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_THEME, theme)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * The host methods read activity and theme each time they are called, so the values always
     * reflect the fragment's current state.
     */
    private val embedded =
        NUIEmbeddedController(object : NUIEmbeddedHost {
            override fun getEmbeddedHostActivity(): Activity? {
                return activity
            }

            override fun getEmbeddedHostTheme(): Int {
                return theme
            }

            override fun onEmbeddedBackPressed() {
                onBackPressed()
            }
        })

    constructor() : super()

    /**
     * The return inside let leaves the whole method, so the embedded path runs only when there is
     * no dialog.
     */
    protected fun setDialogContentView(layoutResID: Int) {
        dialog?.let {
            it.setContentView(layoutResID)
            return
        }
        embedded.setContentView(layoutResID, supportLayoutInflater)
    }

    protected fun setDialogContentView(view: View) {
        dialog?.let {
            it.setContentView(view)
            return
        }
        embedded.setContentView(view)
    }

    protected fun setDialogContentView(view: View, params: ViewGroup.LayoutParams) {
        dialog?.let {
            it.setContentView(view, params)
            return
        }
        embedded.setContentView(view, params)
    }

    private fun isCloseKey(keyCode: Int): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE

    private fun shouldUseEmbeddedMode(activity: Activity): Boolean {
        return supportsEmbeddedMode() && NUIEmbeddedMode.isEnabled(activity)
    }

    protected fun applyDialogTheme(inflater: LayoutInflater): LayoutInflater =
        embedded.applyDialogTheme(inflater)

    protected fun attachEmbeddedContentView(content: View?) {
        embedded.attachContentView(content)
    }

    protected fun ensureEmbeddedRootView(): ViewGroup? =
        embedded.ensureRootView()

    /**
     * Lookup order: the dialog, then the fragment's view, then the embedded root; null when none
     * of them exists.
     */
    protected fun <T : View?> findViewById(resId: Int): T? {
        dialog?.let { return it.findViewById(resId) }
        val root = view ?: embedded.rootViewOrNull() ?: return null
        return root.findViewById(resId)
    }

    protected fun finishEmbeddedRootView(): View? =
        embedded.finishRootView()

    /**
     * In embedded mode the inflater is passed through applyDialogTheme; otherwise it is returned
     * unchanged.
     */
    val supportLayoutInflater: LayoutInflater
        get() = layoutInflater.let {
            if (isEmbeddedMode) applyDialogTheme(it) else it
        }

    protected val isEmbeddedMode: Boolean
        get() = !showsDialog

    open val isLandscape: Boolean
        get() = getActivity().getResources().getConfiguration().orientation == 2

    open fun onBackPressed() {
        ToyLog.dd(javaClass.simpleName + " is dismiss")
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without saved state a Bundle seeded with the current style and cancelable flags is used,
        // so the argument theme still reaches super and those flags are kept. A missing theme
        // argument gives 0.
        val state = savedInstanceState ?: Bundle().also { super.onSaveInstanceState(it) }
        // When there are no arguments the theme is 0.
        state.putInt(KEY_THEME, arguments?.getInt(KEY_THEME, 0) ?: 0)
        super.onCreate(state)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        // The dialog uses the fragment's theme, and its back handling is routed to the fragment's
        // onBackPressed.
        return object : Dialog(getActivity(), getTheme()) {

            override fun onBackPressed() {
                this@NUIDialogFragment.onBackPressed()
            }

            override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
                // Acts only on a key-up whose key-down was tracked and not cancelled, so a stray
                // up event does not close the dialog.
                if (isCloseKey(keyCode) && event.isTracking && !event.isCanceled) {
                    this.onBackPressed()
                    return true
                }
                return super.onKeyUp(keyCode, event)
            }
        }
    }

    override fun onDestroyView() {
        // The embedded controller's hooks run on either side of the platform's view teardown.
        embedded.beforeDestroyView()
        super.onDestroyView()
        embedded.afterDestroyView()
    }

    protected fun setDialogDimAmount(dimAmount: Float) {
        // A dialog window takes the dim amount; otherwise it goes to the embedded controller.
        dialog?.window?.let {
            it.setDimAmount(dimAmount)
            return
        }
        embedded.setDimAmount(dimAmount)
    }

    /**
     * Commits with state loss allowed. If an IllegalStateException is thrown, its trace is printed
     * and the fragment is not added.
     */
    override fun show(manager: FragmentManager, tag: String) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun showDialog(activity: Activity, tag: String) {
        // A finishing activity gets nothing added.
        if (activity.isFinishing) {
            return
        }
        // Embedded mode is used only when the subclass allows it and NUIEmbeddedMode reports it
        // enabled; otherwise the dialog is shown through the activity's FragmentManager.
        if (!shouldUseEmbeddedMode(activity)) {
            val fragmentManager: FragmentManager = activity.getFragmentManager()
            show(fragmentManager, tag)
            return
        }
        NUIEmbeddedMode.add(activity, this, tag)
    }

    /**
     * A subclass returns false here to always be shown as a dialog.
     */
    protected open fun supportsEmbeddedMode(): Boolean = true
}
