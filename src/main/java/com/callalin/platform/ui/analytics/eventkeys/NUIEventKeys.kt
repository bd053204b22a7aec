/*
 * Forwards analytics calls (events, ad revenue, deep links and user IDs) to providers chosen from
 * event keys fetched from a server at startup. Until that fetch succeeds, calls are buffered
 * instead of dropped. Events go into a map keyed by title, ad revenue goes into a list, and only
 * the latest deep-link intent is kept. initializeEventKeys is launched on the main dispatcher once
 * the Application arrives. It stores the keys, picks and initializes providers, sets the
 * initialized flag, replays the user ID, deep link and buffered items, and then sends "AppLaunch".
 * A "PURCHASE" event also sends "1stPurchase" once per user, based on a stored purchase-history
 * count.
 */
package com.callalin.platform.ui.analytics.eventkeys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.analytics.eventkeys.NXPEventKeys
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Analytics
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.model.NUIAdjustAdRevenue
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProviders
import com.callalin.platform.ui.store.NUIStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 본 클래스는, GameScale 에서 자사 및 Adjust 를 연동해 이벤트 트래킹을 수행하기 위한 이벤트 분석기입니다.
 *
 * 싱글톤으로 관리됩니다.
 */
object NUIEventKeys {
    /**
     * Holds the last non-blank ID given to setUserID. While it is blank, getUserIdentifier falls
     * back to other values.
     */
    private var externalUserID = ""
    /**
     * Only one intent is kept, so each intent received before initialization replaces the earlier
     * one.
     */
    private var deepLinkIntent: Intent? = null

    /**
     * Becomes true only after a successful response with a SUCCESS error code. On any failure it
     * stays false, and every call keeps buffering.
     */
    private var _isInitialized: Boolean = false
    private var _providers: List<NUIEventKeysProvider>? = null

    /**
     * Keyed by event title, so two events with the same title sent before initialization keep only
     * the later parameters.
     */
    private val stackedEvent: MutableMap<String, Map<String, Any>> = mutableMapOf()
    private val stackedTrackAdRevenue: MutableList<NUIAdjustAdRevenue> = mutableListOf()

    /**
     * Before initialization, this only records each new activity's intent for replay. After that,
     * it forwards the intent straight to the providers.
     */
    private val lifecycleCallbacks =
        object : NXPActivityLifecycleCallbackAdapter() {
            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?,
            ) {
                if (_isInitialized.not()) {
                    deepLinkIntent = activity.intent
                    return
                }

                deepLink(activity.applicationContext, activity.intent)
            }
        }

    /**
     * Runs on the object's first access. The fetch is then launched in a new main-dispatcher
     * coroutine for each Application the lifecycle manager delivers.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance()
            .addApplicationLifecycleCallbacks { application ->
                CoroutineScope(Dispatchers.Main).launch {
                    initializeEventKeys(application.applicationContext)
                }
            }
    }

    /**
     * Activity callbacks and the app ID are set before the suspending fetch, so activities created
     * during the fetch still have their intents recorded.
     */
    private suspend fun initializeEventKeys(applicationContext: Context) {
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallbacks)

        NXToyCommonPreferenceController.getInstance().setAppId(NXPackageUtil.getApplicationId(applicationContext))

        // Event Keys 정보를 중앙 모듈로부터 가지고 옵니다.
        val eventKeys = NXPEventKeys()
        val response = eventKeys.getEventKeys()

        // Both the Result success and a SUCCESS error code are required. A server error code
        // returns early, leaving no providers and the flag false.
        if (response.isSuccess) {
            response.getOrNull()?.let {
                if (it.errorCode != NXToyErrorCode.SUCCESS.code) {
                    ToyLog.e(Analytics.EVENT_KEYS, "initializeEventKeys getEventInfo failed : errorCode is ${it.errorCode}")
                    return
                } else {
                    // 서버에서 이벤트 키를 정상적으로 가지고 왔으면, Key Loader 에 이벤트 키 저장을 시도합니다.
                    NUIEventKeysKeyLoader.setEventKeys(it)
                }

                // marketingTool may be null. Which providers come back for it is decided by
                // NUIEventKeysProviders.
                val marketingTool = it.getResult()?.marketingTool

                // 중앙 모듈로부터 내려받아온 중앙 모듈의 Provider를 가져옵니다.
                val providers = NUIEventKeysProviders.getProviders(marketingTool)

                _providers =
                    providers

                _providers?.forEach { provider ->
                    provider?.initializeEventKeys(applicationContext)
                }

                // The flag is set after the providers are initialized but before the replays
                // below. This lets those calls reach the providers instead of going back into the
                // buffers.
                _isInitialized = true

                // The order of precedence is the ID from setUserID, then the stored advertising
                // ID, then the literal "android_id". setUserID then stores the chosen value as
                // externalUserID.
                val userID = getUserIdentifier()
                setUserID(applicationContext, userID)

                // The stored intent may still be null here, and it is passed to the providers as
                // it is.
                deepLink(applicationContext, deepLinkIntent)

                sendStackedEvents(applicationContext)

                trackingEvent(
                    applicationContext = applicationContext,
                    eventTitle = "AppLaunch",
                    parameters =
                        mapOf(
                            Pair("toyserviceid", NXPApplicationConfigManager.getInstance().serviceId),
                            Pair("apppushflag", NotificationManagerCompat.from(applicationContext).areNotificationsEnabled().toString()),
                        ),
                )
            }
        }

        // Handles the failure side of the Result, casting the exception to NXPError to read its
        // error code.
        response.exceptionOrNull()?.let {
            it as NXPError
            ToyLog.e(Analytics.EVENT_KEYS, "initializeEventKeys getEventInfo failed : errorCode is ${it.errorCode}")
        }
    }

    /**
     * 정의가 끝난 Provider 목록에서 이벤트를 전달해 트래킹을 수행합니다.
     *
     * @param applicationContext 애플리케이션의 컨텍스트
     * @param eventTitle 킬로그 내에서 정의된 이벤트 타이틀
     * @param parameters 킬로그 내에서 정의된 Value
     */
    @JvmOverloads
    fun trackingEvent(
        applicationContext: Context,
        eventTitle: String,
        parameters: Map<String, Any> = mapOf(),
    ) {
        // Blank titles are rejected before the flag is checked, so they are never buffered either.
        if (eventTitle.isBlank()) {
            ToyLog.dd("trackingEvent failed : eventTitle is empty.")
            return
        }

        if (_isInitialized.not()) {
            pushEventToStack(eventTitle, parameters)
            return
        }

        _providers?.forEach { provider ->
            provider?.trackingEvent(applicationContext, eventTitle, parameters)
        }

        // Only the exact title "PURCHASE" triggers this. Buffered events are replayed straight to
        // the providers, not through this method, so a buffered "PURCHASE" does not send
        // "1stPurchase".
        if (eventTitle == "PURCHASE") {
            trackingFirstPurchaseEvent(applicationContext, parameters = parameters)
        }
    }

    /**
     * For example, with no ID from setUserID and a blank advertising ID, the result is
     * "android_id".
     */
    private fun getUserIdentifier(): String {
        if (externalUserID.isNotBlank()) return externalUserID

        val advertisingId = NXToyCommonPreferenceController.getInstance().advertisingId
        return if (!advertisingId.isNullOrBlank()) advertisingId else "android_id"
    }

    /**
     * Returns true when the stored count for this guid is 0, whether that count came from
     * setPurchaseHistories or was never written.
     */
    private fun isFirstPurchase(guid: String): Boolean {
        return NXToyCommonPreferenceController.getInstance().getPurchaseHistories(guid) == 0
    }

    private fun pushEventToStack(
        eventTitle: String,
        parameters: Map<String, Any>,
    ) {
        stackedEvent[eventTitle] = parameters
    }

    /**
     * Sends each buffered event and each buffered ad revenue to every provider. After that, the
     * ad-revenue list is emptied.
     */
    private fun sendStackedEvents(applicationContext: Context) {
        stackedEvent.forEach { (key, value) ->
            _providers?.forEach { provider ->
                provider?.trackingEvent(applicationContext, key, value)
            }
        }

        stackedTrackAdRevenue.forEach { adRevenue ->
            _providers?.forEach { provider ->
                provider?.trackAdRevenue(adRevenue)
            }
        }
        stackedTrackAdRevenue.clear()
    }

    /**
     * Without a valid session, the guid is "0", so all purchases made without a session share one
     * history entry. The count is set to 1 before sending, so later purchases for that guid skip
     * this event.
     */
    private fun trackingFirstPurchaseEvent(
        applicationContext: Context,
        parameters: Map<String, Any>,
    ) {
        val guid =
            NXToySessionManager.getInstance().getValidSession()?.userId
                ?: "0"

        if (isFirstPurchase(guid)) {
            NXToyCommonPreferenceController.getInstance().setPurchaseHistories(guid, 1)

            ToyLog.it(Analytics.EVENT_KEYS, NXPIntegrationTestCode.EventKeys, "trackingEvent. eventTitle : 1stPurchase")

            _providers?.forEach { provider ->
                provider?.trackingEvent(applicationContext, "1stPurchase", parameters)
            }
        }
    }

    /**
     * 정의가 끝난 Provider 목록에서 딥 링크 값을 전달합니다.
     *
     * @param applicationContext 애플리케이션의 컨텍스트
     * @param intent 딥 링크가 포함되었을 수 있는 인텐트 객체
     */
    fun deepLink(
        applicationContext: Context,
        intent: Intent?,
    ) {
        // Before initialization, the intent replaces any stored one, and initializeEventKeys
        // forwards it once providers exist.
        if (_isInitialized.not()) {
            deepLinkIntent = intent
            return
        }

        _providers?.forEach { provider ->
            provider?.deepLink(applicationContext, intent)
        }
    }

    /**
     * 정의가 끝난 Provider 목록에서 결정된 User ID 를 전달합니다.
     *
     * @param applicationContext 애플리케이션의 컨텍스트
     * @param userID 사용자의 고유번호를 의미합니다.
     */
    fun setUserID(
        applicationContext: Context,
        userID: String,
    ) {
        // A blank ID is ignored and leaves the earlier externalUserID in place.
        if (userID.isBlank()) {
            ToyLog.dd("setUserID failed : userID is empty.")
            return
        }

        // The ID is stored even before providers exist, so initializeEventKeys later passes it to
        // them through getUserIdentifier.
        externalUserID = userID

        _providers?.forEach { provider ->
            provider?.setUserID(applicationContext, userID)
        }
    }

    /**
     * 광고 수익 정보를 정의가 끝난 Provider 목록에 전달합니다.
     *
     * @param adRevenue 전달할 광고 수익 정보입니다.
     */
    fun trackAdRevenue(adRevenue: NUIAdjustAdRevenue) {
        // The source is checked before the flag, so revenue with an empty source is never
        // buffered.
        if (adRevenue.source.isEmpty()) {
            ToyLog.dd("[Adjust] trackAdRevenue failed : source is empty.")
            return
        }

        if (_isInitialized.not()) {
            stackedTrackAdRevenue.add(adRevenue)
            return
        }

        _providers?.forEach { provider ->
            provider?.trackAdRevenue(adRevenue)
        }
    }

    /**
     * 첫 구매 여부 확인을 위해 서버에서 구매 내역을 조회해 저장합니다.
     *
     * @param guid 사용자가 결제한 경험이 있는지 확인하기 위한 고유 주소값입니다.
     */
    fun setPurchaseHistories(guid: String) {
        // The server is asked only while the local count is 0. If it returns 3 histories, 3 is
        // stored and isFirstPurchase becomes false. If it returns none, the count stays 0. The
        // call runs in the background on the IO dispatcher, so a purchase tracked before it
        // finishes still sees 0.
        if (isFirstPurchase(guid)) {
            CoroutineScope(Dispatchers.IO).launch {
                val request =
                    NXPStampApi.Sdk(
                        NXPStampApi.SdkApi.PurchaseHistories(NUIStore.ticket, guid),
                    )
                val response = NXPStampApiService().purchaseHistories(request)

                response.onSuccess {
                    NXToyCommonPreferenceController.getInstance().setPurchaseHistories(guid, it.getHistories().size)
                }

                response.onFailure {
                    it as NXPError
                    ToyLog.e(Analytics.EVENT_KEYS, "Get purchase histories failed : ${it.errorText} (${it.errorCode})")
                }
            }
        }
    }
}
