package kr.co.callalin.npaccount.community

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.community.NUICommunityDialog
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult
import kr.co.callalin.npaccount.listener.NPBannerClickListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener
import kr.co.callalin.toy.listener.NPListener

/**
 * 커뮤니티 기능을 사용하기 위한 클래스입니다.
 */
class NPCommunity {
    /**
     * The listeners live in the companion object, so only one set is pending at a time. A new call
     * replaces the earlier listeners before those can fire.
     */
    companion object {
        private var alarmInfoListener: NXPCommunityAlarmInfoListener? = null
        private var bannerClickListener: NPBannerClickListener? = null
        private var closeListener: NPCloseListener? = null
        private var failedListener: NPListener? = null

        /**
         * These lambdas are created once. They read the listener fields when invoked, so results
         * go to whichever listener was registered last.
         */
        private val bannerClickCallback: (Any?) -> Unit = { meta -> handleBannerClick(meta as String) }
        private val closeCallback: (String, Int) -> Unit = { screenName, requestTag ->
            handleClose(screenName, requestTag)
        }
        private val alarmInfoCallback: (Int, NXPError?) -> Unit = { newRecordNum, taskError ->
            handleAlarmInfo(newRecordNum, taskError)
        }

        /**
         * 커뮤니티 All (커뮤니티 리스트Url) 을 호출하고, 아직 읽지 않은 알림이 존재하다면 알림배너를 노출합니다.
         *
         * @param activity showCommunity 함수가 실행될 activity
         * @param bannerClickListener [NPBannerClickListener] 알림 배너 클릭 시 호출되는 리스너
         * @param closeListener [NPCloseListener] 커뮤니티 모달이 닫혔을 때 알림을 받을 수 있는 리스너
         * @param failedListener [NPListener] 커뮤니티 All (커뮤니티 리스트Url) 실패 시 호출되는 리스너
         */
        fun showCommunity(
            activity: Activity,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?
        ) {
            // This overload uses empty meta and no community ID.
            showCommunity(
                activity = activity,
                meta = emptyMap(),
                bannerClickListener = bannerClickListener,
                closeListener = closeListener,
                failedListener = failedListener,
                onDialogShowed = null,
                communityId = null
            )
        }

        /**
         * 커뮤니티 All (커뮤니티 리스트Url) 을 호출하고, 아직 읽지 않은 알림이 존재하다면 알림배너를 노출합니다.
         *
         * @param activity showCommunity 함수가 실행될 activity
         * @param meta [Map] 전달할 임의의 정보, key-value 쌍
         * @param bannerClickListener [NPBannerClickListener] 알림 배너 클릭 시 호출되는 리스너
         * @param closeListener [NPCloseListener] 커뮤니티 모달이 닫혔을 때 알림을 받을 수 있는 리스너
         * @param failedListener [NPListener] 커뮤니티 All (커뮤니티 리스트Url) 실패 시 호출되는 리스너
         * @param onDialogShowed 커뮤니티 URL의 페이지 로드가 완료됬을 때 호출되는 함수
         * @param communityId [Long] 커뮤니티 홈 Url을 호출할 게시판 ID
         */
        @JvmOverloads
        fun showCommunity(
            activity: Activity,
            meta: Map<String, String>,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?,
            onDialogShowed: ((String) -> Unit)? = null,
            communityId: Long? = null
        ) {
            // The fields must be assigned before the UI call, because the callbacks read them.
            this.bannerClickListener = bannerClickListener
            this.closeListener = closeListener
            this.failedListener = failedListener

            // The application context is captured so the failure lambda holds no reference to the
            // Activity.
            NUICommunity.showCommunity(
                activity,
                meta,
                communityId,
                bannerClickCallback,
                closeCallback,
                failedCallback(activity.applicationContext),
                onDialogShowed?.let { shown -> { _: NUICommunityDialog -> shown(NUICommunityDialog.SCREEN_NAME) } }
            )
        }

        /**
         * 커뮤니티 홈을 호출합니다.
         *
         * @param activity showCommunity 함수가 실행될 activity
         * @param communityId [Long] 커뮤니티 홈에 해당하는 게시판 ID
         * @param meta [Map] 전달할 임의의 정보, key-value 쌍
         * @param bannerClickListener [NPBannerClickListener] 알림 배너 클릭 시 호출되는 리스너
         * @param closeListener [NPCloseListener] 커뮤니티 모달이 닫혔을 때 알림을 받을 수 있는 리스너
         * @param failedListener [NPListener] 커뮤니티 All (커뮤니티 리스트Url) 실패 시 호출되는 리스너
         * @param onDialogShowed 커뮤니티 URL의 페이지 로드가 완료됬을 때 호출되는 함수
         */
        @JvmOverloads
        fun showCommunity(
            activity: Activity,
            communityId: Long,
            meta: Map<String, String>,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?,
            onDialogShowed: ((String) -> Unit)? = null,
        ) {
            // A communityId of 0 or less becomes null, so it is treated like the call without an
            // ID.
            showCommunity(
                activity = activity,
                meta = meta,
                bannerClickListener = bannerClickListener,
                closeListener = closeListener,
                failedListener = failedListener,
                onDialogShowed = onDialogShowed,
                communityId = toCommunityIdOrNull(communityId)
            )
        }

        /**
         * (커뮤니티 All / 커뮤니티 홈) 페이지 아직 읽지 않은 게시글을 체크합니다.
         * */
        fun getCommunityAlarmInfo(
            activity: Activity,
            listener: NXPCommunityAlarmInfoListener
        ) {
            alarmInfoListener = listener
            NUICommunity.getCommunityAlarmInfo(activity.applicationContext, alarmInfoCallback)
        }

        /**
         * (커뮤니티 All / 커뮤니티 홈) 페이지 아직 읽지 않은 게시글을 체크합니다.
         * 게시판 ID가 0 이하이면 게시판 ID 없이 체크합니다.
         *
         * @param activity getCommunityAlarmInfo 함수가 실행될 activity
         * @param communityId [Long] 커뮤니티 홈에 해당하는 게시판 ID
         * @param listener [NXPCommunityAlarmInfoListener] 커뮤니티 알림 정보 리스너
         * */
        fun getCommunityAlarmInfo(
            activity: Activity,
            communityId: Long,
            listener: NXPCommunityAlarmInfoListener
        ) {
            // A non-positive ID falls back to the overload without an ID, which registers the
            // listener itself.
            val toCommunityIdOrNull = toCommunityIdOrNull(communityId)
            if (toCommunityIdOrNull != null) {
                alarmInfoListener = listener
                NUICommunity.getCommunityAlarmInfo(
                    activity.applicationContext,
                    toCommunityIdOrNull,
                    alarmInfoCallback
                )
            } else {
                getCommunityAlarmInfo(activity, listener)
            }
        }

        /**
         * A non-null taskError wins, and newRecordNum is then ignored.
         */
        private fun handleAlarmInfo(newRecordNum: Int, taskError: NXPError?) {
            val result = if (taskError != null) {
                NXPCommunityAlarmInfoResult(
                    taskError.errorCode,
                    taskError.errorText,
                    taskError.errorDetail
                )
            } else {
                NXPCommunityAlarmInfoResult().apply {
                    result.newRecordNum = newRecordNum
                }
            }

            // The listener is used once. It is cleared after the first result, so any later
            // callback is dropped.
            alarmInfoListener?.onResult(result)
            alarmInfoListener = null
        }

        private fun handleBannerClick(meta: String) {
            bannerClickListener?.onClickBanner(meta)
        }

        /**
         * Closing ends the session. All three listeners are cleared even when no close listener
         * was set, but alarmInfoListener is left as is.
         */
        private fun handleClose(screenName: String, requestTag: Int) {
            closeListener?.let {
                val result = NXToyCloseResult().apply {
                    this.screenName = screenName
                    this.requestTag = requestTag
                }
                it.onClose(result)
            }

            clearListeners()
        }

        private fun clearListeners() {
            bannerClickListener = null
            closeListener = null
            failedListener = null
        }

        private fun failedCallback(context: Context) = { taskError: NXPError ->
            handleFailure(context, taskError)
        }

        /**
         * A failure also clears the listeners, so a later close or banner click notifies no one.
         */
        private fun handleFailure(context: Context, taskError: NXPError) {
            failedListener?.let {
                val result = NXToyResult().apply {
                    errorCode = convertForClientErrorCode(taskError)
                    errorText = getErrorText(context, taskError)
                    // A null detail is reported as an empty string.
                    errorDetail = taskError.errorDetail ?: ""
                    requestTag = NXToyRequestTag.ShowCommunity.value
                }
                it.onResult(result)
            }

            clearListeners()
        }

        // Error codes below 100 are offset into the community error range
        private fun convertForClientErrorCode(taskError: NXPError): Int {
            // For example, errorCode 5 becomes COMMUNITY_NOT_AVAILABLE.code + 5. Negative codes
            // are offset too, and codes of 100 or more pass through.
            return if (taskError.errorCode < 100) {
                NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.code + taskError.errorCode
            } else {
                taskError.errorCode
            }
        }

        private fun getErrorText(context: Context, taskError: NXPError): String {
            // For this code, the text comes from the localized resource instead of the server's
            // text, so it follows the UI locale.
            return if (taskError.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code) {
                NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)!!
            } else {
                taskError.errorText.toString()
            }
        }

        private fun toCommunityIdOrNull(communityId: Long): Long? {
            // For example, 42 stays 42, while 0 and -1 both give null.
            return communityId.takeIf { it > 0 }
        }
    }
}
