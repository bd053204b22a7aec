/*
 * Dialog that hosts a stack of child fragments under a shared title bar with back and close
 * buttons and a progress bar. After the activity is created it asks the subclass for a root
 * NUIFragment and shows it without a back-stack entry; later navigate calls replace the container
 * and may push entries. back pops the child stack and, once it is empty, reports the close through
 * willCloseDialog and falls through to NUIDialogBase's back handling. The title, buttons and
 * progress bar exist only after createView inflates the base layout; before that, setters do
 * nothing and getters return defaults.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.CallSuper
import com.callalin.platform.ui.R
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUINavigationDialogBase : NUIDialogBase(), NUINavigation, NUIProgress {

    /**
     * One listener instance serves both buttons, so they share a single click timer: tapping close
     * within 300 ms of tapping back is ignored.
     */
    private val navigationUIClickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.backBtn -> back(this@NUINavigationDialogBase)
                R.id.closeBtn -> close(this@NUINavigationDialogBase)
            }
        }
    }

    private var titleTextView: TextView? = null
    private var backBtn: View? = null
    private var closeBtn: View? = null
    private var progressBar: ProgressBar? = null
    /**
     * When true, the device back key does nothing while the progress bar is visible; when false,
     * back(this) runs even during progress.
     */
    protected var ignoreDeviceBackEventWhenProgress = true

    /**
     * The root fragment receives this dialog's arguments, and passing false keeps it off the back
     * stack so back at the root closes the dialog.
     */
    override fun activityCreated() {
        super.activityCreated()
        val fragment = onCreateRootFragment(arguments)
        navigate(fragment, false)
    }

    override fun back(sender: Fragment) {
        if (childFragmentManager.backStackEntryCount > 0) {
            // With exactly one entry the pop returns to the root fragment, so the back button is
            // hidden before popping.
            if (childFragmentManager.backStackEntryCount == 1) {
                backButtonVisibility = View.INVISIBLE
            }
            childFragmentManager.popBackStack()
        } else {
            // super.onBackPressed goes through NUIDialogBase, which still ignores it while the
            // progress bar shows.
            willCloseDialog(CloseEventSource.DeviceBackButton, sender)
            super.onBackPressed()
        }
    }

    /**
     * Only this dialog itself counts as the close button; any other sender, such as a child
     * fragment calling its navigation controller, is reported as ChildFragment.
     */
    override fun close(sender: Fragment) {
        if (sender is NUINavigationDialogBase) {
            willCloseDialog(CloseEventSource.CloseButton, sender)
        } else {
            willCloseDialog(CloseEventSource.ChildFragment, sender)
        }
        dismiss()
    }

    @CallSuper
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Subclasses overriding this must call super, because the title, buttons and progress bar
        // references are all taken from this inflated layout.
        val baseView = inflater.inflate(R.layout.nui_navigation_dialog_base_view, container, false)
        // 타이틀 초기화
        titleTextView = baseView.findViewById(R.id.title)
        // 백버튼 초기화
        backBtn = baseView.findViewById(R.id.backBtn)
        backBtn?.setOnClickListener(navigationUIClickHandler)
        // 닫기버튼 초기화
        closeBtn = baseView.findViewById(R.id.closeBtn)
        closeBtn?.setOnClickListener(navigationUIClickHandler)
        // 프로그레스바 초기화
        progressBar = baseView.findViewById(R.id.progressBar)
        return baseView
    }

    override fun getBackButtonVisibility(): Int {
        // Without a back button, reports GONE.
        return this.backBtn?.visibility ?: View.GONE
    }

    override fun setBackButtonVisibility(value: Int) {
        backBtn?.visibility = value
    }

    override fun getNavigationTitle(): CharSequence {
        return titleTextView?.text ?: ""
    }

    override fun setNavigationTitle(value: CharSequence) {
        titleTextView?.text = value
    }

    override fun hideProgress() {
        progressBar?.visibility = View.GONE
        // Clears FLAG_NOT_TOUCH_MODAL, which showProgress adds, so the window's touch handling
        // matches its state before progress.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    override fun isShowingProgress(): Boolean {
        return progressBar?.visibility == View.VISIBLE
    }

    /**
     * Subclasses overriding navigate must call super so fragments still get both controllers and
     * the transaction.
     */
    @CallSuper
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        (fragment as? NUIFragment)?.let {
            it.setNavigationController(this)
            it.setProgressController(this)
        }
        // 우선 replace로 fragment 로딩 처리
        childFragmentManager.beginTransaction().also {
            it.replace(R.id.fragmentContainerView, fragment, null)
            // The back stack count is read before this transaction commits, so for a non-stacked
            // replace the button stays visible only if earlier entries remain, e.g. count 2 keeps
            // it VISIBLE, count 0 makes it INVISIBLE.
            backButtonVisibility = if (addToBackStack) {
                it.addToBackStack(null)
                View.VISIBLE
            } else {
                if (childFragmentManager.backStackEntryCount != 0) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
            // Committing with state loss allowed means navigation after the state is saved does
            // not throw.
            it.commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // Device back while progress shows and ignoring is on does nothing; otherwise it takes the
        // same path as the back button.
        if (ignoreDeviceBackEventWhenProgress && progressBar?.visibility == View.VISIBLE) {
            return
        } else {
            back(this)
        }
    }

    abstract fun onCreateRootFragment(bundle: Bundle?): NUIFragment

    /**
     * FLAG_NOT_TOUCH_MODAL stays on the dialog window until hideProgress clears it.
     */
    override fun showProgress() {
        progressBar?.visibility = View.VISIBLE
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    /**
     * Called before the dialog closes from back, the close button or a child fragment; fragment is
     * the sender passed to back or close.
     */
    open fun willCloseDialog(source: CloseEventSource, fragment: Fragment? = null) {
        // NUINavigationDialogBase 에서 Dialog 가 닫힐때 대한 이벤트를 받을 수 있도록 메서드를 제공한다.
    }

    enum class CloseEventSource {
        DeviceBackButton, // 기기의 Back 버튼을 통한 종료 이벤트
        CloseButton, // 닫기 버튼을 통한 종료
        ChildFragment // child fragment 에서 전달된 종료 이벤트
    }

}
