package com.callalin.platform.ui.base

import android.os.SystemClock
import android.view.View

/**
 * 일정 시간 안에 반복된 클릭을 무시하는 클릭 리스너
 */
abstract class NUIClickListener : View.OnClickListener {
    companion object {
        const val MIN_DELAY_TIME = 300L
        const val DEFAULT_DELAY_TIME = 600L
    }

    private var lastClickTime = 0L
    /**
     * The default window is MIN_DELAY_TIME (300 ms), not DEFAULT_DELAY_TIME.
     */
    private var clickEventDelayTime = MIN_DELAY_TIME

    override fun onClick(v: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - lastClickTime
        lastClickTime = currentClickTime
        // Every click resets lastClickTime, even a swallowed one, so steady tapping keeps being
        // ignored. For example, with a 300 ms window, clicks at t, t+250 and t+500 pass only the
        // first.
        if (elapsedTime <= clickEventDelayTime) {
            return
        }
        onSwallowClick(v)
    }

    protected abstract fun onSwallowClick(view: View)

    /**
     * 클릭 이벤트 딜레이 시간을 설정한다.
     *
     * @param millisecond 중복 클릭을 방지할 지속 시간 (밀리 세컨드 단위)
     */
    fun setClickEventDelayTime(millisecond: Long) {
        // Values below 300 ms are ignored, and the previous delay is kept.
        if (millisecond < MIN_DELAY_TIME) {
            return
        }
        clickEventDelayTime = millisecond
    }
}
