/*
 * Base dialog fragment that works in two modes chosen by isEmbeddedMode: as a real Dialog, or as
 * an embedded root view built in onCreateView. When the fragment is recreated from saved state or
 * the activity is finishing, onCreateDialog and onCreateView return null, and onActivityCreated
 * then sees the missing dialog or view and dismisses the fragment instead of calling
 * activityCreated. applicationContext is lateinit and is set in whichever of those two methods
 * proceeds, so it must not be read before them. Dismissal goes through dismissDelegate when one is
 * set, and dispatchResultOnTeardown runs once from onDestroy.
 */
package com.callalin.platform.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIDialogFragment
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUIDialogBase : NUIDialogFragment() {
    companion object {
        const val TAG = "NUIDialogBase"

        /**
         * 특정 Activity 타입을 처리하기 위한 ThemeResId를 반환
         */
        @JvmStatic
        fun getToyDefaultTheme(activity: Activity): Int {
            // A full-screen host activity gets the full-screen dialog theme so the dialog matches
            // the host's system bar state.
            val isFullScreen = isFullScreen(activity)
            return if (isFullScreen) {
                R.style.ToyDialogThemeFullScreen
            } else {
                R.style.ToyDialogTheme
            }
        }

        /**
         * 주어진 액티비티가 풀 스크린모드 여부 판단하는 함수
         */
        private fun isFullScreen(activity: Activity): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 시스템 바 유형 중 하나기 눈에 보이지 않으면 True 반환
                val flags = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                // rootWindowInsets is null until the decor view is attached, and then the activity
                // counts as not full screen.
                val insets = activity.window.decorView.rootWindowInsets
                return insets != null && !insets.isVisible(flags)
            } else {
                // 하위 버전 점검 : 액티비티에 FLAG_FULLSCREEN가 설정되어 있으면 True 반환
                val winParams = activity.window.attributes
                // True only when the FLAG_FULLSCREEN bit is set in the window's flags; other flag
                // bits are masked out before comparing.
                return winParams.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN
            }
        }
    }

    protected lateinit var applicationContext: Context
    /**
     * When set, dismiss() forwards to this delegate and skips dismissAllowingStateLoss entirely.
     */
    protected var dismissDelegate: NUIDialogDismissDelegate? = null
    protected var didDismiss = false
    /**
     * Guards dispatchResultOnTeardown so it runs at most once per instance even if onDestroy is
     * reached again.
     */
    private var didDispatchResultOnTeardown = false

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View?
    protected open fun dispatchResultOnTeardown() {}
    protected open fun activityCreated() {}

    /**
     * Uses dismissAllowingStateLoss so dismissing after the host's state is saved does not throw.
     */
    override fun dismiss() {
        val dismissDelegate = dismissDelegate
        if (dismissDelegate != null) {
            dismissDelegate.dismiss()
            return
        }
        super.dismissAllowingStateLoss()
    }

    /**
     * True when the fragment has no activity or the activity is finishing or destroyed; used to
     * refuse building UI for a dying host.
     */
    protected fun isNotRunningActivity(): Boolean {
        val activity = activity
        return if (activity == null) {
            true
        } else activity.isFinishing || activity.isDestroyed
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null view or dialog here means onCreateView or onCreateDialog bailed out, so the
        // fragment removes itself and activityCreated is never called.
        if (isEmbeddedMode) {
            if (view == null) {
                dismiss()
                return
            }
        } else {
            if (dialog == null) {
                dismiss()
                return
            }
        }
        activityCreated()
    }

    override fun onBackPressed() {
        // Only subclasses that implement NUIProgress are affected; while their progress shows, the
        // back event is swallowed.
        if (this is NUIProgress && this.isShowingProgress()) {
            // 프로그레스 출력시 뒤로가기 버튼 무시
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        ToyLog.dd("onCreateDialog(). saved Instance State : $savedInstanceState, child class : $this")
        // A non-null savedInstanceState means this is a restore after process or configuration
        // recreation; turning showsDialog off and returning null makes onActivityCreated dismiss
        // the restored fragment.
        if (savedInstanceState != null || isNotRunningActivity()) {
            showsDialog = false
            return null
        }
        // The earlier isNotRunningActivity check guarantees activity is non-null here, so the !!
        // holds.
        applicationContext = activity!!.applicationContext

        val dialog = super.onCreateDialog(savedInstanceState)

        // The window is requested hardware accelerated for every dialog this base creates.
        dialog?.run {
            window?.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ToyLog.d("onCreateView(). saved Instance State : $savedInstanceState, child class : $this")
        // In dialog mode the content view is built only if onCreateDialog produced a dialog;
        // otherwise null flows to onActivityCreated, which dismisses.
        if (!isEmbeddedMode) {
            if (dialog == null) {
                return null
            }
            return createView(inflater, container)
        }

        // Embedded mode applies the same restore and dying-activity refusal that onCreateDialog
        // applies in dialog mode.
        if (savedInstanceState != null || isNotRunningActivity()) {
            return null
        }
        applicationContext = activity!!.applicationContext
        // view 생성 시 root view 를 미리 생성한다.
        ensureEmbeddedRootView()
        // view 생성에서 theme 를 덮어쓰지 않도록 주의한다.
        val contentView = createView(applyDialogTheme(inflater), container)
        // The content is attached before finishEmbeddedRootView returns the root, and that root,
        // not contentView, becomes the fragment's view.
        attachEmbeddedContentView(contentView)
        return finishEmbeddedRootView()
    }

    override fun onStart() {
        super.onStart()

        // Without a dialog only embedded mode needs a late check; a dialog-mode fragment without a
        // dialog is already handled by onActivityCreated.
        if (dialog == null) {
            if (isEmbeddedMode && isNotRunningActivity()) {
                dismiss()
            }
            return
        }

        // force full screen dialog
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Closes the Dialog object directly, bypassing dismissDelegate and the fragment's
        // dismiss().
        if (isNotRunningActivity()) {
            dialog!!.dismiss()
            return
        }
    }

    override fun onDestroy() {
        // The flag is set before the hook runs, so a re-entrant onDestroy cannot dispatch a second
        // time.
        if (!didDispatchResultOnTeardown) {
            didDispatchResultOnTeardown = true
            dispatchResultOnTeardown()
        }
        super.onDestroy()
    }

    interface NUIDialogDismissDelegate {
        fun dismiss()
    }
}
