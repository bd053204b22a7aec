/*
 * Wraps another Window.Callback and passes every callback straight through to it, while reading
 * touch events on the way to send finger positions and drag velocities to native code. A press
 * obtains or clears a VelocityTracker and reports the start point. Each move adds a sample and
 * reports position, velocity and the current gesture index. A release or cancel frees the tracker
 * and advances that index. The wrapped callback gets every event afterwards and its return value
 * is used, so this wrapper never consumes input by itself.
 */
package com.callalin.ngsx.touchevent;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class TouchEvent implements Window.Callback {
	/**
	 * Set only by the constructor and dereferenced by every method, so it must not be null.
	 */
	private Window.Callback localCallback = null;
	/**
	 * Gesture counter: every move within one press reports the same value, and the next press
	 * after a release or cancel reports the next one.
	 */
	private int nUniqueIndex = 0;
	/**
	 * Non-null only between a press and its release or cancel; null means no gesture is being
	 * tracked.
	 */
	private VelocityTracker mVelocityTracker = null;
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return localCallback.dispatchGenericMotionEvent(event);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return localCallback.dispatchKeyEvent(event);
	}
	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return localCallback.dispatchKeyShortcutEvent(event);
	}
	@Override
	public boolean dispatchPopulateAccessibilityEvent(
			AccessibilityEvent event) {
		return localCallback.dispatchPopulateAccessibilityEvent(event);
	}
	
	private native void NgsXNativeSetTouchPosition(float x, float y);
	private native void NgsXNativeSetDragPosition(float x, float y, float vx, float vy, int unique_index);
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// getAction() is compared as a whole, so pointer-down and pointer-up actions from extra
		// fingers match none of these branches.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A tracker left over from a gesture that never got an up or cancel is cleared and
			// reused rather than obtained again.
			if(mVelocityTracker == null)
				mVelocityTracker = VelocityTracker.obtain();
			else
				mVelocityTracker.clear();
			
			NgsXNativeSetTouchPosition(event.getX(), event.getY());
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Moves that arrive without a press seen by this wrapper are ignored.
			if(mVelocityTracker != null)
			{
				mVelocityTracker.addMovement(event);
				// A unit of 1 gives pixels per millisecond, so about 300 px covered in 600 ms
				// reports roughly 0.5.
				mVelocityTracker.computeCurrentVelocity(1);
				NgsXNativeSetDragPosition(event.getX(), event.getY(), mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity(),nUniqueIndex);
			}
		}
		if(event.getAction() == MotionEvent.ACTION_UP ||
				event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			// End of a gesture: the next drag gets a new index
			if(mVelocityTracker != null)
			{
				// Reached only after a press was seen, so a stray up or cancel leaves the index
				// unchanged; nulling the recycled tracker stops later moves from using it.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				nUniqueIndex++;			
			}			
		}
		
		// Forwarded after the native calls, so the wrapped callback still sees every touch and
		// decides whether it was handled.
		return localCallback.dispatchTouchEvent(event);
	}
	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return localCallback.dispatchTrackballEvent(event);
	}
	@Override
	public void onActionModeFinished(ActionMode mode) {
		localCallback.onActionModeFinished(mode);
	}
	@Override
	public void onActionModeStarted(ActionMode mode) {
		localCallback.onActionModeStarted(mode);
	}
	@Override
	public void onAttachedToWindow() {
		localCallback.onAttachedToWindow();
	}
	@Override
	public void onContentChanged() {
		localCallback.onContentChanged();
	}
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return localCallback.onCreatePanelMenu(featureId, menu);
	}
	@Override
	public View onCreatePanelView(int featureId) {
		return localCallback.onCreatePanelView(featureId);
	}
	@Override
	public void onDetachedFromWindow() {
		localCallback.onDetachedFromWindow();
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return localCallback.onMenuItemSelected(featureId, item);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return localCallback.onMenuOpened(featureId, menu);
	}
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		localCallback.onPanelClosed(featureId, menu);
	}
	/**
	 * Suppresses the lint check for callbacks that come from newer API levels; the same applies to
	 * the other overrides marked this way.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		localCallback.onPointerCaptureChanged(hasCapture);
	}
	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return localCallback.onPreparePanel(featureId, view, menu);
	}
	@SuppressLint("NewApi")
	@Override
	public void onProvideKeyboardShortcuts(
			List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
		localCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
	}
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		localCallback.onWindowAttributesChanged(attrs);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		localCallback.onWindowFocusChanged(hasFocus);
	}
	@Override
	public boolean onSearchRequested() {
		return localCallback.onSearchRequested();
	}
	@Override
	public ActionMode onWindowStartingActionMode(
			ActionMode.Callback callback) {
		return localCallback.onWindowStartingActionMode(callback);
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onSearchRequested(SearchEvent searchEvent) {
		return localCallback.onSearchRequested(searchEvent);
	}
	@SuppressLint("NewApi")
	@Override
	public ActionMode onWindowStartingActionMode(
			ActionMode.Callback callback, int type) {
		return localCallback.onWindowStartingActionMode(callback, type);
	}
	/**
	 * Keeps the callback that every override delegates to.
	 */
	public TouchEvent(Window.Callback lcallback)
	{
		localCallback = lcallback;
	}
}
