/*
 * Shows the event builder page through the platform UI and turns its callback into an
 * NPEventBuilderResult, which it passes to the optional listener. A payload is built only when the
 * callback reports a non-empty tag, a non-empty lead id or a non-zero link type. Otherwise the
 * result carries a null payload.
 */
package kr.co.callalin.npaccount.promotion

import android.app.Activity

import com.callalin.platform.ui.board.NUIEventBuilder

import kr.co.callalin.npaccount.listener.NPEventBuilderListener
import kr.co.callalin.npaccount.promotion.model.NPEventBuilderInfo
import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult

object NPEventBuilder {
    // 이벤트 빌더 페이지 표시
    fun showEventBuilder(
        activity: Activity, eventBuilderInfo: NPEventBuilderInfo,
        listener: NPEventBuilderListener?
    ) {
        NUIEventBuilder.Companion.showEventBuilder(
            activity,
            eventBuilderInfo
        ) { resultCode: Int, resultMessage: String, heartBeatTag: String?, leadId: String?, linkType: Int ->
            var resultSet: NPEventBuilderResult.ResultSet? = null

            // For example, a null tag, an empty lead id and link type 0 leave resultSet null.
            if ((null != heartBeatTag && heartBeatTag.isNotEmpty()) || (null != leadId && leadId.isNotEmpty()) || 0 != linkType) {
                resultSet = NPEventBuilderResult.ResultSet()
                resultSet.meta = heartBeatTag
                resultSet.pid = leadId
                resultSet.linkType = linkType
            }

            val result = NPEventBuilderResult(
                resultCode,
                resultMessage,
                result = resultSet
            )
            listener?.onResult(result)
        }
    }
}
