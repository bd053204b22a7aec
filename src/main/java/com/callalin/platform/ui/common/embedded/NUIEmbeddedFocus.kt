/*
 * Finds the child of the activity's content view that should hold focus and hands focus to it,
 * scanning from the top of the Z-order down.
 */
package com.callalin.platform.ui.common.embedded

import android.app.Activity
import android.view.View
import android.view.ViewGroup

internal object NUIEmbeddedFocus {

    // 임베디드 다이얼로그 종료 시 포커스를 최상위 임베디드 다이얼로그로 복원
    @JvmStatic
    @JvmOverloads
    fun restoreToTopMost(activity: Activity?, exclude: View? = null) {
        val target = topMostFocusTarget(contentViewOf(activity) ?: return, exclude) ?: return
        if (!target.hasFocus()) target.requestFocus()
    }

    // content 자식 중 실제 처리자(Root 또는 포커스 뷰)를 Z-order 최상단부터 역순으로 탐색
    @JvmStatic
    @JvmOverloads
    fun topMostFocusTarget(container: ViewGroup, exclude: View? = null): View? {
        // Later children are drawn on top, so the scan starts at the last index; for example, with
        // [content, rootA, rootB] and rootB excluded, rootA is returned.
        for (i in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(i)
            if (child === exclude) continue
            if (child.visibility != View.VISIBLE) continue
            if (child is NUIEmbeddedRoot || child.hasFocus()) return child
        }
        return null
    }

    private fun contentViewOf(activity: Activity?): ViewGroup? =
        try {
            activity?.findViewById<ViewGroup>(android.R.id.content)
        } catch (_: Exception) {
            null
        }
}
