/*
 * Wraps a window's Window.Callback and forwards each callback to it. The one added behavior is
 * that touch events are passed to NPADisplayEventInfo whenever NPAStateManager reports a state of
 * 2 or higher. The wrapped callback may be null. In that case, handlers that return Boolean return
 * false and the View and ActionMode hooks return null, so nothing is reported as handled. Dispatch
 * methods that get a null event return false without calling the wrapped callback.
 */
package com.callalin.datasdk.feature.inputevent.callback

import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import com.callalin.datasdk.core.NPAStateManager
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo

/**
 * Every override reaches app code only through localCallback. Installing this wrapper therefore
 * keeps the wrapped callback's handling, and the only change is touch recording.
 */
class NXDWindowCallback(private val localCallback: Window.Callback?): Window.Callback {
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return event?.let { localCallback?.dispatchGenericMotionEvent(it) } ?: false
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return event?.let { localCallback?.dispatchKeyEvent(it) } ?: false
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return event?.let { localCallback?.dispatchKeyShortcutEvent(it) } ?: false
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return event?.let { localCallback?.dispatchPopulateAccessibilityEvent(it) } ?: false
    }

    /**
     * The touch is recorded before it is forwarded, so it is logged whether or not the wrapped
     * callback consumes it. For example, at state 1 the touch is not recorded but is still
     * forwarded. The wrapped result passes through unchanged: true stays true, while false or a
     * missing callback both yield false.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if(event != null) {
            // 상태 값이 2 이상일 때만 터치 이벤트를 기록
            if(NPAStateManager.getInstance().getCurrentState() >= 2) {
                NPADisplayEventInfo.getInstance().addTouchEvent(event)
            }

            val result = localCallback?.dispatchTouchEvent(event) ?: false
            if (result) {
                return result
            }
        }
        return false
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return event?.let { localCallback?.dispatchTrackballEvent(it) } ?: false
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        localCallback?.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        localCallback?.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        localCallback?.onAttachedToWindow()
    }

    override fun onContentChanged() {
        localCallback?.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return localCallback?.onCreatePanelMenu(featureId, menu) ?: false
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return localCallback?.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        localCallback?.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return localCallback?.onMenuItemSelected(featureId, item) ?: false
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return localCallback?.onMenuOpened(featureId, menu) ?: false
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        localCallback?.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return localCallback?.onPreparePanel(featureId, view, menu) ?: false
    }

    override fun onSearchRequested(): Boolean {
        return localCallback?.onSearchRequested() ?: false
    }

    /**
     * Null attributes are dropped here instead of forwarded. The action-mode hooks, by contrast,
     * pass a null argument through.
     */
    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        if (attrs != null) {
            localCallback?.onWindowAttributesChanged(attrs)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        localCallback?.onWindowFocusChanged(hasFocus)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return localCallback?.onWindowStartingActionMode(callback)
    }

    /**
     * A null search event returns false without consulting the wrapped callback. The no-argument
     * overload always delegates.
     */
    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return searchEvent?.let { localCallback?.onSearchRequested(it) } ?: false
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return localCallback?.onWindowStartingActionMode(callback, type)
    }

}
