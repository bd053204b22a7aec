package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core.util.NXCharUtil
import com.callalin.core.util.NXDateUtil
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Community
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class NUICommunity {

    companion object {

        /**
         * Displays the community popup.
         *
         * @param activity The activity used to display the community popup.
         * @param metaData A map containing meta data information.
         *   The map can contain the following keys:
         *
         *   - `board`: A string value specifying the board.
         *   - `boardId`: A string value specifying the board ID.
         *   - `thread`: A string value specifying the post.
         *   - `threadId`: A string value specifying the post ID.
         *   - `enableDailyLimit`: A string value ('true' or 'false'), If a new notice has not been updated today, `enableDailyLimit` will prevent the pop-up from being displayed.
         * @param communityId A user's community id. Values of 0 or less are ignored.
         * @param bannerClickListener A listener to handle banner click events.
         * @param closeListener A callback function invoked when the popup is closed.
         * @param failedListener A callback invoked with the error when the community cannot be shown.
         * @param onDialogShowed An optional callback invoked when the NUICommunityDialog is shown.
         */
        @Suppress("UNCHECKED_CAST")
        fun showCommunity(
          activity: Activity,
          metaData: Map<String, String> = emptyMap(),
          communityId: Long? = null,
          bannerClickListener: ((Any?) -> Unit)?,
          closeListener: ((String, Int) -> Unit)?,
          failedListener: ((NXPError) -> Unit)?,
          onDialogShowed: ((NUICommunityDialog) -> Unit)? = null
        ) {
            // Set the global variables used in this class.
            Companion.bannerClickListener = bannerClickListener
            Companion.closeListener = closeListener
            Companion.failedListener = failedListener

            // Zero, negative and null ids all become null, so the server picks the community for
            // the device country instead.
            val validatedCommunityId = if (communityId != null && communityId > 0) communityId else null
            val appContext = activity.applicationContext

            // Without a valid session, the call fails synchronously before any network request.
            if (NXToySessionManager.getInstance().validSession == null) {
                val errCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code
                val errMessage = NUILocaleManager.localizedContext(appContext).getString(R.string.npres_get_userinfo_fail)
                val error = NXPError(errCode, errMessage)
                failedListener?.invoke(error)
                return
            }

            NXPCommunity.fetchCommunityInfo(
              countryCode = NXPDevice.getCountry().getCountryCode(),
              metaData = metaData,
              communityId = validatedCommunityId,
              callback = object : NXPNetworkCallback<NXPGetCommunityResponse> {
                  override fun onSuccess(response: NXPGetCommunityResponse) {
                      // If the activity finished while the request was in flight, nothing is shown
                      // and no listener is called.
                      if (NXActivityUtil.isNotRunningActivity(activity)) {
                          ToyLog.e(Community.COMMUNITY, "Failed showCommunity. Activity is not running.")
                          return
                      }

                      // Gson parse
                      val communityJson = response
                        .toJsonString()
                        .orEmptyJsonString()
                      // A parse failure leaves communityInfo null. showDialog then only logs, so
                      // the caller gets no callback.
                      val communityInfo: NUICommunityInfo? = try {
                          NXPJsonUtil.serializeNullsGson
                            .fromJson<NUICommunityInfo>(communityJson, object : TypeToken<NUICommunityInfo>() {}.type)
                      } catch (e: Exception) {
                          ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$communityJson")
                          null
                      }

                      // The community id is cached per country only when the caller did not pick
                      // one. If parsing failed, 0 is stored, and getCommunityAlarmInfo treats 0 as
                      // "not cached" and fetches again.
                      if (validatedCommunityId == null) {
                          cachedCommunityIdMap[NXPDevice.getCountry().getCountryCode()] = communityInfo?.communityId ?: 0
                      }

                      // A deep link to a thread or board needs both its name key and its id key.
                      // When present, it skips the daily limit and never reads or writes the
                      // stored admin-thread record.
                      if(metaData.containsKey("thread") && metaData.containsKey(KEY_META_THREAD_ID)
                        || metaData.containsKey("board") && metaData.containsKey(KEY_META_BOARD_ID)
                      ){
                          showDialog(activity, communityInfo, metaData = metaData, onDialogShowed = onDialogShowed)
                          return
                      }

                      // Lowercasing lets "TRUE" or "True" enable the limit. A missing key or any
                      // other value turns the limit off.
                      val enableDailyLimit = metaData["enableDailyLimit"]?.lowercase()

                      if(enableDailyLimit == "true"){
                          // With a last admin thread, the popup opens only if isNewLastAdminThread
                          // reports a new day, a newer start date, or no matching stored record.
                          if (communityInfo?.lastAdminThread != null) {
                              val isNewThread = isNewLastAdminThread(
                                activity.applicationContext,
                                communityInfo.communityId.toString(),
                                communityInfo.lastAdminThread.startDate
                              )
                              ToyLog.d(Community.COMMUNITY, "isNewLastAdminThread=$isNewThread, startDate=${communityInfo.lastAdminThread.startDate}")

                              // Being blocked by the daily limit is reported through
                              // failedListener with NoticeNoNewOrLimit. It is not reported through
                              // closeListener, because no dialog was opened.
                              if(!isNewThread){
                                  val errCode = NUICommunityErrorCode.NoticeNoNewOrLimit.value
                                  val errMessage = NUILocaleManager.localizedContext(appContext)
                                    .getString(R.string.npres_community_limit_showing_no_new_threads)
                                  val error = NXPError(errCode, errMessage)
                                  failedListener?.invoke(error)
                                  return
                              }
                          }else {
                              //api에서 last thread가 없는 경우에도 daily limit 만족하면 열리지 않도록 함
                              if(isDailyLimitWithOutLastAdminThreadInfo()){
                                  val errCode = NUICommunityErrorCode.NoticeNoNewOrLimit.value
                                  val errMessage = NUILocaleManager.localizedContext(appContext)
                                    .getString(R.string.npres_community_limit_showing_no_new_threads)
                                  val error = NXPError(errCode, errMessage)
                                  failedListener?.invoke(error)
                                  return
                              }

                              //lastAdminThread 정보가 안 적힌 데이터(key=null)를 미리 입력시켜서 위에 로직 실행되지 않도록 함
                              val newInfo = NewLastTimeInfo(
                                saveTime=System.currentTimeMillis()/1000,
                                //!!!date 값에 0을 넣으면 check할 때 위에 isNewLastAdminThread에서 new날짜로 판단함
                                newStartDate=0,
                                svcId = NXPApplicationConfigManager.getInstance().serviceId,
                                communityId = communityInfo?.communityId.toString()
                              )
                              // This record has today's saveTime, so later calls on the same day
                              // are stopped by isDailyLimitWithOutLastAdminThreadInfo. Its
                              // newStartDate of 0 is smaller than any positive start date, so the
                              // next admin thread counts as new. If communityInfo is null, the
                              // stored community id is the string "null".
                              ToyLog.dd("isNewLastAdminThread: new day without lastAdminThread. saveInfo=${newInfo}")
                              NXToyCommonPreferenceController.getInstance()
                                .setCommunityLastAdminThreadStartDate(newInfo.toJsonString())
                          }
                      }

                      showDialog(activity, communityInfo, metaData = metaData, onDialogShowed = onDialogShowed)
                  }

                  override fun onFailure(nxpError: NXPError) {
                      val communityError = nxpError.errorCode

                      // Maintenance opens the community dialog with maintenance data only. If the
                      // error detail lacks any required field, getMaintenanceInfo returns null and
                      // nothing is shown or reported.
                      if (communityError == NUICommunityErrorCode.Maintenance.value) {
                          showDialog(activity, maintenanceInfo = getMaintenanceInfo(nxpError.errorDetail), onDialogShowed = onDialogShowed)
                          return
                      }

                      if(communityError == NUICommunityErrorCode.RestrictCountry.value){
                          // For a restricted country, failedListener runs right after the
                          // coming-soon popup is shown, not when it closes. The caller's
                          // onDialogShowed is not called on this path.
                          showComingSoonPopup(activity, isInnerCall = false, onDialogShowed = { failedListener?.invoke(nxpError) })
                          return
                      }

                      failedListener?.invoke(nxpError)
                  }
              }
            )
        }

        /**
         * Displays the community popup.
         *
         * @param activity The activity used to display the community popup.
         * @param bannerClickListener A listener to handle banner click events.
         * @param closeListener A callback function invoked when the popup is closed.
         * @param failedListener A callback invoked with the error when the community cannot be shown.
         */
        fun showCommunity(
          activity: Activity,
          bannerClickListener: ((Any?) -> Unit)?,
          closeListener: ((String, Int) -> Unit)?,
          failedListener: ((NXPError) -> Unit)?
        ) {
            showCommunity(
              activity = activity,
              metaData = emptyMap(),
              communityId = null,
              bannerClickListener = bannerClickListener,
              closeListener = closeListener,
              failedListener = failedListener
            )
        }

        /**
         * Retrieves the community alarm information.
         *
         * @param context The context used to access application resources.
         * @param callback The callback function to be invoked with the number of new records and any error that occurred.
         */
        fun getCommunityAlarmInfo(
          context: Context,
          callback: (Int, NXPError?) -> Unit
        ) {
            if (NXToySessionManager.getInstance().validSession == null) {
                val errCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code
                val errMessage = NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)
                val error = NXPError(errCode, errMessage)
                callback.invoke(0, error)
                return
            }

            val countryCode = NXPDevice.getCountry().getCountryCode()
            // A missing or 0 entry means no community id is known yet for this country.
            var communityId = cachedCommunityIdMap[countryCode] ?: 0L

            // Fetch the community id only when it is not cached for this country yet.
            if (communityId <= 0) {
                NXPCommunity.fetchCommunityInfo(
                  countryCode = countryCode,
                  callback = object : NXPNetworkCallback<NXPGetCommunityResponse> {
                      override fun onSuccess(response: NXPGetCommunityResponse) {
                          // The fetched id is cached even when it is 0. A 0 entry makes the next
                          // call fetch again.
                          communityId = response.communityId
                          cachedCommunityIdMap[countryCode] = communityId
                          getCommunityAlarmInfo(context, communityId, callback)
                      }

                      override fun onFailure(nxpError: NXPError) {
                          callback.invoke(0, nxpError)
                      }
                  }
                )
            } else {
                getCommunityAlarmInfo(context, communityId, callback)
            }
        }

        /**
         * Retrieves the community alarm information.
         *
         * @param context The context used to access application resources.
         * @param communityId The ID of the community.
         * @param callback The callback function to be invoked with the number of new records and any error that occurred.
         */
        fun getCommunityAlarmInfo(
          context: Context,
          communityId: Long,
          callback: (Int, NXPError?) -> Unit
        ) {
            if (NXToySessionManager.getInstance().validSession == null) {
                val errCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code
                val errMessage = NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)
                val error = NXPError(errCode, errMessage)
                callback.invoke(0, error)
                return
            }

            CoroutineScope(Dispatchers.Main).launch {
                // The new-record request needs the SDK key for "boara". When the key cannot be
                // obtained, the count is 0 and the failure is passed on as the error.
                NUISecurity.getSdkKey(context, "boara").onSuccess { apiKey ->
                    NXPCommunity.fetchNewRecordNum(
                      communityId = communityId,
                      apiKey = apiKey,
                      callback = object : NXPNetworkCallback<NXPNewRecordNumResponse> {
                          override fun onSuccess(response: NXPNewRecordNumResponse) {
                              ToyLog.d(Community.COMMUNITY, "getCommunityAlarmInfo success, $response")
                              // A missing result body is reported as 0 new records with no error.
                              callback.invoke(response.result?.newRecordNum ?: 0, null)
                          }

                          override fun onFailure(nxpError: NXPError) {
                              ToyLog.e(Community.COMMUNITY, "getCommunityAlarmInfo failure, $nxpError")
                              callback.invoke(0, nxpError)
                          }
                      }
                    )
                }.onFailure {
                    callback.invoke(0, it as NXPError)
                }
            }
        }

        /**
         * Displays a popup with the baseplate unavailable message.
         *
         * @param activity The activity used to display the popup.
         * @param onClose A lambda callback function that is invoked when the popup is closed.
         * @param onDialogShowed An optional callback invoked when the popup is shown.
         */
        @JvmOverloads
        fun showUnavailablePopup(
          activity: Activity,
          onClose: (() -> Unit)?,
          onDialogShowed: ((NUIAlertDialog) -> Unit)? = null
        ) {
            // Both the confirm button and cancelling the dialog call onClose, so onClose can be
            // the single close handler.
            CoroutineScope(Dispatchers.Main).launch {
                val alertDialog = NUIAlertDialog(activity).apply {
                    setMessage(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_community_error_in_baseplate))
                    setPositiveButton(
                      NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm)
                    ) { _ -> onClose?.invoke() }
                    setOnCancelListener { _ -> onClose?.invoke() }
                }
                alertDialog.show()
                onDialogShowed?.invoke(alertDialog)
            }
        }

        /**
         * Displays a popup indicating that a service in the baseplate will be provided.
         *
         * @param activity The activity used to display the popup.
         * @param onClose A lambda callback function that is invoked when the popup is closed.
         * @param onDialogShowed An optional callback invoked when the popup is shown.
         */
        @JvmOverloads
        fun showComingSoonPopup(
            activity: Activity,
            onClose: (() -> Unit)?,
            onDialogShowed: ((NUIAlertDialog) -> Unit)? = null
        ) {
            // The public overload always shows the popup with isInnerCall = false.
            showComingSoonPopup(activity, false, onClose, onDialogShowed)
        }

        @JvmSynthetic
        private fun showComingSoonPopup(
            activity: Activity,
            isInnerCall: Boolean = false,
            onClose: (() -> Unit)? = null,
            onDialogShowed: ((NUIAlertDialog) -> Unit)? = null
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                val alertDialog = NUIAlertDialog(activity).apply {
                    setMessage(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_community_error_coming_soon))
                    setPositiveButton(
                        NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm)
                    ) { _ -> onClose?.invoke() }
                    setOnCancelListener { _ -> onClose?.invoke() }
                }
                alertDialog.show()
                onDialogShowed?.invoke(alertDialog)
            }
        }

        private fun convertTimestampToDate(seconds: Long): String {
            val milliseconds = TimeUnit.SECONDS.toMillis(seconds)
            val date = Date(milliseconds)
            // The day string uses the device's default time zone. So "today" and the daily limit
            // roll over at local midnight, not at a server time.
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            return sdf.format(date)
        }

        /**
         * Returns true when the saved admin thread info was stored today or later.
         */
        fun isDailyLimitWithOutLastAdminThreadInfo(): Boolean {
            val dateStr = NXToyCommonPreferenceController.getInstance().communityLastAdminThreadStartDate
            val pref: NewLastTimeInfo? = try {
                NXPJsonUtil.serializeNullsGson
                    .fromJson<NewLastTimeInfo>(dateStr, object : TypeToken<NewLastTimeInfo>() {}.type)
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$dateStr")
                null
            }

            if (pref == null)
                return false

            // No record, an unreadable record, or a saveTime of 0 or less never blocks. The
            // service id and community id of the stored record are not checked here.
            if (pref.saveTime <= 0)
                return false

            // In yyyyMMdd form, numeric order matches calendar order. A later day is therefore a
            // larger number, and comparing longs compares days.
            var prevTime = convertTimestampToDate(pref.saveTime).toLong()
            val currentTime = convertTimestampToDate(System.currentTimeMillis() / 1000).toLong()

            // This returns true when the record was saved today, or on a later day if the device
            // clock moved back.
            return prevTime >= currentTime
        }

        /**
         * Checks whether the given admin thread start date is new for today and stores the result.
         */
        fun isNewLastAdminThread(context: Context, communityId: String, newStartDate: String?): Boolean {
            // A blank start date returns false and leaves the stored record untouched.
            if (newStartDate.isNullOrBlank())
                return false

            val svcId = NXPApplicationConfigManager.getInstance().serviceId
            val dateStr = NXToyCommonPreferenceController.getInstance().communityLastAdminThreadStartDate
            val pref: NewLastTimeInfo? = try {
                NXPJsonUtil.serializeNullsGson
                    .fromJson<NewLastTimeInfo>(dateStr, object : TypeToken<NewLastTimeInfo>() {}.type)
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$dateStr")
                null
            }
            // Without a stored record, prevTime is 0 and the record is treated as not matching
            // below.
            var prevTime = pref?.saveTime ?: 0
            val currentTime = System.currentTimeMillis()/1000

            val currentTimeStr = convertTimestampToDate(currentTime)
            // A null record never matches, because communityId is a non-null String. That case
            // always goes to the overwrite branch.
            val communityIdCheck = pref?.communityId == communityId

            if(svcId == pref?.svcId && communityIdCheck) {
                //next day.
                prevTime = convertTimestampToDate(prevTime).toLong()
                val currentTime = currentTimeStr.toLong()

                // On the first call of a new local day, this returns true even if no newer thread
                // exists. saveTime is refreshed, and the incoming start date is stored.
                if (currentTime > prevTime) {
                    ToyLog.dd("isNewLastAdminThread: reset. saved=${prevTime}, current=${currentTime}")
                    var saveInfo: NewLastTimeInfo? = NewLastTimeInfo(
                        saveTime=System.currentTimeMillis()/1000,
                        newStartDate = newStartDate.toLong(),
                        svcId=svcId,
                        communityId = communityId
                    )

                    ToyLog.dd("isNewLastAdminThread: new day. saved=${saveInfo?.newStartDate}, new=${newStartDate}")
                    NXToyCommonPreferenceController.getInstance()
                        .setCommunityLastAdminThreadStartDate(saveInfo?.toJsonString())
                    return true
                }

                // On the same day, the start date must be strictly greater, compared as numbers,
                // to count as new. newStartDate must be all digits, because toLong throws
                // otherwise.
                var checkDate = pref!!.newStartDate < newStartDate.toLong()

                if (checkDate) {
                    ToyLog.dd("isNewLastAdminThread: new thread. saved=${pref.newStartDate}, new=${newStartDate}")

                    val saveInfo = NewLastTimeInfo(System.currentTimeMillis()/1000, newStartDate.toLong(), svcId, communityId)
                    NXToyCommonPreferenceController.getInstance()
                        .setCommunityLastAdminThreadStartDate(saveInfo.toJsonString())
                }
                else {
                    ToyLog.dd("isNewLastAdminThread: not updated. saved=${pref.newStartDate}, new=${newStartDate}")
                }
                return checkDate
            }
            else {
                // read failure or service id changed.
                ToyLog.dd("isNewLastAdminThread: read failure save data")
                // A first run, an unreadable record, or a different service or community id all
                // overwrite the record with the incoming start date, and the thread counts as new.
                val saveInfo = NewLastTimeInfo(System.currentTimeMillis()/1000, newStartDate.toLong(), svcId, communityId)
                NXToyCommonPreferenceController.getInstance()
                    .setCommunityLastAdminThreadStartDate(saveInfo.toJsonString())
                return true
            }
        }

        @JvmSynthetic
        internal fun getMaintenanceInfo(errorDetail: String?): HashMap<String, String>? {
            try {
                val result = HashMap<String, String>()

                val json = NXPJsonUtil.fromJsonString(errorDetail)

                // All three of startDate, endDate and content must be present. Otherwise there is
                // no maintenance info, and showDialog receives null.
                if (json == null || !json.has(KEY_MAINTENANCE_INFO_STARTDATE) || !json.has(KEY_MAINTENANCE_INFO_ENDDATE) || !json.has(KEY_MAINTENANCE_INFO_CONTENT)) {
                    return null
                }

                val startDate = json.get(KEY_MAINTENANCE_INFO_STARTDATE).asString
                val endDate = json.get(KEY_MAINTENANCE_INFO_ENDDATE).asString
                val content = json.get(KEY_MAINTENANCE_INFO_CONTENT).asString

                val date = generateMaintenanceDateString(startDate, endDate)
                val contentText = unescapeMaintenanceContentString(content)

                result[KEY_MAINTENANCE_INFO_DATE] = date
                result[KEY_MAINTENANCE_INFO_CONTENT] = contentText

                return result
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        }

        @SuppressLint("SimpleDateFormat")
        protected fun generateMaintenanceDateString(startDate: String, endDate: String) =
          String.format(
            "%s\n%s\n%s",
            String.format("[KST] %s - %s", startDate, endDate),
            String.format("[PST] %s - %s", NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -17), NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -17)),
            String.format("[EST] %s - %s", NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -14), NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -14)),
          )

        protected fun unescapeMaintenanceContentString(content: String) =
          NXCharUtil.unescape(
            content
              .toCharArray()
          )
            .concatToString()


        @JvmSynthetic
        private fun showDialog(
          activity: Activity,
          communityInfo: NUICommunityInfo? = null,
          metaData: Map<String, String>? = null,
          maintenanceInfo: HashMap<String, String>? = null,
          onDialogShowed: ((NUICommunityDialog) -> Unit)? = null
        ) {
            // At least one of communityInfo or maintenanceInfo is required. Without either, this
            // only logs, and neither closeListener nor failedListener runs.
            if (communityInfo != null || maintenanceInfo != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    val dialog = NUICommunityDialog.newInstance(communityInfo, metaData, maintenanceInfo)

                    dialog.setBannerClickListener(bannerClickListener)
                    dialog.setCloseListener(closeListener)

                    dialog.showDialog(activity, NUICommunityDialog.TAG)

                    onDialogShowed?.invoke(dialog)
                }
            } else {
                ToyLog.e(Community.COMMUNITY, "At least 1 non null data required, communityInfo or maintenanceInfo")
            }
        }

        /**
         * Fetches threads for a specific board.
         *
         * @param boardId The ID of the board for which threads need to be fetched.
         * @param callback A callback function that will be invoked when the threads have been fetched.
         *                 It receives an `NXPGetCommunityThreadsResponse` as its parameter, which is empty on failure.
         */
        @Suppress("UNCHECKED_CAST")
        fun fetchThreads(boardId: Long, callback: (NXPGetCommunityThreadsResponse) -> Unit) {
            NXPCommunity.fetchThreads(boardId, object: NXPNetworkCallback<NXPGetCommunityThreadsResponse> {
                override fun onSuccess(response: NXPGetCommunityThreadsResponse) {
                    callback.invoke(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Community.COMMUNITY, "fetchThreads is failed : ${nxpError.toJsonString(true)}")
                    // Failures are only logged. The callback still runs, with an empty default
                    // response, so callers cannot tell an error from an empty board.
                    callback.invoke(NXPGetCommunityThreadsResponse())
                }
            })
        }

        @JvmSynthetic
        var bannerClickListener: ((Any?) -> Unit)? = null
        @JvmSynthetic
        var closeListener: ((String, Int) -> Unit)? = null
        @JvmSynthetic
        var failedListener: ((NXPError) -> Unit)? = null
        /**
         * The map is keyed by device country code, and a value of 0 means the id is unknown.
         */
        internal val cachedCommunityIdMap: MutableMap<String, Long> = mutableMapOf()

        const val KEY_MAINTENANCE_INFO_STARTDATE = "startDate"
        const val KEY_MAINTENANCE_INFO_ENDDATE = "endDate"
        const val KEY_MAINTENANCE_INFO_CONTENT = "content"
        const val KEY_MAINTENANCE_INFO_DATE = "date"
        const val KEY_META_THREAD_ID = "threadId"
        const val KEY_META_BOARD_ID = "boardId"
    }
}
