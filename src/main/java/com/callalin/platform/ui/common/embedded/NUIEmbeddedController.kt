/*
 * Hosts a dialog's views inside the host activity's own window. ensureRootView builds one
 * full-screen, focusable FrameLayout that marks itself NUIEmbeddedRoot, and the setContentView and
 * attachContentView calls fill it with content. Once shown, a progress view is kept as the last
 * child, so it stays above the content each time the content is replaced. The root turns Back and
 * Escape presses into host.onEmbeddedBackPressed, and it takes focus back when it is the top-most
 * root. beforeDestroyView must run before afterDestroyView; together they clear all view state and
 * hand focus to the next embedded root beneath.
 */
package com.callalin.platform.ui.common.embedded

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.platform.ui.R

internal class NUIEmbeddedController(
    private val host: NUIEmbeddedHost
) {

    private var rootView: FrameLayout? = null
    /**
     * beforeDestroyView captures these two fields and afterDestroyView consumes them, so focus can
     * still be restored after rootView has been dropped.
     */
    private var closingRootView: FrameLayout? = null
    private var closingActivity: Activity? = null
    /**
     * Non-null only while the progress view is shown; removeAllViews may briefly detach it, and
     * restoreProgressOnTop adds it back.
     */
    private var progressView: View? = null

    fun isProgressVisible(): Boolean = progressView != null

    /**
     * NUIEmbeddedHost가 제공하는 테마 리소스 ID와 액티비티로 ContextThemeWrapper를 생성하고,
     * 호출 측에서 전달받은 LayoutInflater를 해당 래퍼 컨텍스트로 clone하여 반환합니다.
     * 테마 ID가 0이거나 액티비티가 없으면 전달받은 inflater를 그대로 반환합니다.
     */
    fun applyDialogTheme(inflater: LayoutInflater): LayoutInflater {
        val themeId = host.getEmbeddedHostTheme()
        val hostActivity = host.getEmbeddedHostActivity()
        if (themeId == 0 || hostActivity == null) return inflater
        val wrapper = ContextThemeWrapper(hostActivity, themeId)
        return inflater.cloneInContext(wrapper)
    }

    /** The embedded root while one stands; null before ensureRootView and after afterDestroyView. */
    fun rootViewOrNull(): ViewGroup? = rootView

    fun ensureRootView(): ViewGroup {
        // Returns the cached root, so repeated calls share one view until afterDestroyView clears
        // it.
        rootView?.let { return it }

        // Without an activity context no root is built and an IllegalStateException is thrown
        // instead.
        val activity = host.getEmbeddedHostActivity()
            ?: throw IllegalStateException("embedded root view requires an attached activity")

        return EmbeddedRootLayout(activity, host).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Being clickable, the root consumes touches on its empty areas instead of letting
            // them reach views behind it.
            isClickable = true
            isFocusableInTouchMode = true
            requestFocus()

            this@NUIEmbeddedController.rootView = this
        }
    }

    fun finishRootView(): View {
        return ensureRootView()
    }

    private class EmbeddedRootLayout(
        context: Context,
        private val host: NUIEmbeddedHost
    ) : FrameLayout(context),
        NUIEmbeddedRoot {

        /**
         * Key code of the Back or Escape press whose first down was seen; an up closes only when
         * it matches, so Back down followed by Escape up is ignored.
         */
        private var trackedCloseKeyCode: Int? = null

        private fun isCloseKey(keyCode: Int) =
            keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE

        private fun isTopMostEmbeddedRoot(): Boolean {
            // A root with no parent counts as top-most.
            val parentGroup = parent as? ViewGroup ?: return true
            return NUIEmbeddedFocus.topMostFocusTarget(parentGroup) === this
        }

        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            // Children handle the key first; only unhandled Back or Escape events reach the close
            // logic.
            if (super.dispatchKeyEvent(event)) return true
            if (!isCloseKey(event.keyCode)) return false

            return when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    // Held repeats are still consumed, but they do not change the tracked key.
                    if (event.repeatCount == 0) {
                        trackedCloseKeyCode = event.keyCode
                    }
                    true
                }

                KeyEvent.ACTION_UP -> {
                    val canAccept = trackedCloseKeyCode == event.keyCode
                    trackedCloseKeyCode = null
                    // A canceled up, or one without a matching tracked down, returns false and
                    // does not call the host.
                    if (canAccept && !event.isCanceled) {
                        host.onEmbeddedBackPressed()
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Moves this root above the sibling views already in the parent, so the most recently
            // attached root is drawn over the older ones.
            bringToFront()
        }

        override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
            super.onWindowFocusChanged(hasWindowFocus)
            // Only the top-most root takes focus back when the window regains it, so lower roots
            // do not steal focus from the one above.
            if (hasWindowFocus && !hasFocus() && isTopMostEmbeddedRoot()) {
                requestFocus()
            }
        }
    }

    /**
     * Must run before teardown, while the host can still return its activity; otherwise
     * afterDestroyView finds no closing root and restores no focus.
     */
    fun beforeDestroyView() {
        closingRootView = rootView
        closingActivity = host.getEmbeddedHostActivity()
    }

    fun afterDestroyView() {
        val closingRoot = closingRootView
        // Copied into locals before the fields are cleared, so the restore below still uses the
        // values from beforeDestroyView.
        val closingActivity = closingActivity
        closingRootView = null
        this.closingActivity = null
        rootView = null
        progressView = null
        if (closingRoot != null) {
            // The closing root is excluded, so focus goes to the next visible root or focused
            // child beneath it.
            NUIEmbeddedFocus.restoreToTopMost(closingActivity, closingRoot)
        }
    }

    /**
     * 루트 뷰 의 투명도
     */
    fun setDimAmount(dimAmount: Float) {
        // Values outside 0..1 are clamped first; for example, 0.5 gives 127, so the background
        // becomes 0x7F000000, black at about half opacity.
        val alpha = (dimAmount.coerceIn(0f, 1f) * 255).toInt()
        rootView?.setBackgroundColor(alpha shl 24)
    }

    fun setProgressVisible(
        visible: Boolean,
        inflater: LayoutInflater
    ) {
        if (!visible) {
            // Hiding detaches the view from whatever parent it has and forgets it; hiding when
            // nothing is shown does nothing.
            progressView?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
            }
            progressView = null
            return
        }

        // A second show while one is already shown adds nothing.
        if (progressView != null) return

        val root = rootView ?: return
        // Inflated against root only for its layout params, then added last so it sits above the
        // content; being clickable, it consumes touches meant for the content beneath.
        val view = inflater.inflate(R.layout.nx_progressbar_big_style, root, false).apply {
            isClickable = true
        }
        progressView = view
        root.addView(view)
    }


    fun setContentView(view: View) {
        val root = rootView ?: return
        // removeAllViews also detaches the progress view, and restoreProgressOnTop puts it back on
        // top.
        root.removeAllViews()
        addContentView(root, view)
        restoreProgressOnTop()
    }

    fun setContentView(layoutResId: Int, inflater: LayoutInflater) {
        val root = rootView ?: return
        root.removeAllViews()
        inflater.inflate(layoutResId, root, true)
        restoreProgressOnTop()
    }

    fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        val root = rootView ?: return
        root.removeAllViews()
        root.addView(view, params)
        restoreProgressOnTop()
    }

    fun attachContentView(content: View?) {
        val root = content ?: return
        // Null content, or content that already has a parent, is left untouched.
        if (root.parent != null) return

        // Unlike setContentView, this creates the root if needed and keeps its existing children.
        addContentView(ensureRootView(), root)
        restoreProgressOnTop()
    }

    /**
     * 컨테이너에 컨텐트 뷰를 추가한다.
     * LayoutParams 여부에 따라 FrameLayout.LayoutParams 적용.
     */
    private fun addContentView(container: ViewGroup, content: View) {
        if (content.layoutParams == null) {
            container.addView(content, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        } else {
            container.addView(content)
        }
    }

    /**
     * 기존 컨텐츠를 제거한 뒤 콜백으로 채우고,
     * 프로그래스바가 항상 최상단에 보이도록 복원한다.
     */
    private fun replaceContent(fill: (ViewGroup) -> Unit) {
        val view = rootView ?: return
        view.removeAllViews()
        fill(view)
        restoreProgressOnTop()
    }

    private fun restoreProgressOnTop() {
        val progress = progressView ?: return
        val root = rootView ?: return
        // 부모가 없으면 rootView에 붙이고, 이미 붙어 있으면 최상단으로 올린다
        if (progress.parent == null) root.addView(progress)
        else progress.bringToFront()
    }

}
