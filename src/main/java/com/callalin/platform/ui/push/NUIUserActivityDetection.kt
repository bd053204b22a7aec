/*
 * Holds back push notifications until activity recognition reports a change in the user's motion,
 * or until a per-push timeout alarm fires. requestActivityDetection first runs the permission flow
 * in showPermissionConfirmDialog, then registers a broadcast for enter and exit transitions and
 * stores the notification type and detection conditions in NUIUserActivitySharedPreference.
 * onReceive handles both transition results and timeout alarms, posting stored pushes through
 * NUIBaseFcmMessagingServiceImpl and removing them from the preferences. notificationRestore
 * re-arms the timeout alarms from stored receipt times, and isPushDelay tells whether delaying is
 * possible right now. The class keeps no mutable fields; all state lives in the preference store,
 * which each method reopens.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kr.co.callalin.npaccount.push.NPUserActivityReceiver

class NUIUserActivityDetection {
    /**
     * Only used as the action of the transition PendingIntent; the component is set explicitly as
     * well, so the broadcast reaches NPUserActivityReceiver.
     */
    private val ACTION_TRANSITION_RECEIVER = "android.intent.action.ACTION_TRANSITION_RECEIVER"
    private val KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE = "GameScale_ActivityRecognitionAgree"
    /**
     * The stored notification type is compared with these two values in onReceive; any other
     * stored value makes transition events produce no notification.
     */
    private val NOTI_TYPE_ALWAYS_CHANGE_POINT = "ALWAYS_CHANGE_POINT"
    private val NOTI_TYPE_SPECIFIC_CHANGE_POINT = "SPECIFIC_CHANGE_POINT"

    /**
     * Six activity types times ENTER and EXIT give twelve transitions for the
     * ActivityTransitionRequest. onReceive ignores the transition direction, so an EXIT from STILL
     * is named STILL just like an ENTER.
     */
    private val activityTransitionList = arrayListOf(
        // Transition list of interest.
        DetectedActivity.IN_VEHICLE,
        DetectedActivity.ON_BICYCLE,
        DetectedActivity.STILL,
        DetectedActivity.WALKING,
        DetectedActivity.RUNNING,
        DetectedActivity.ON_FOOT
    ).flatMap { act ->
        listOf(
            ActivityTransition.Builder()
                .setActivityType(act)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build(),
            ActivityTransition.Builder()
                .setActivityType(act)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )
    }

    /**
     * Posts every stored push as a non-timeout notification, then cancels that push's pending
     * timeout alarm. The alarm can only be found through a matching PendingIntent: same receiver
     * component and the same request code that notificationRestore used.
     */
    private fun notifyNotification(context: Context, previousAction: String, afterAction: String) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val pushInfo = sharedPreference.getPushInfoList()
        pushInfo.forEach {
            notifyNotification(context, it.key, previousAction, afterAction, false)
            val intent = Intent(context, NPUserActivityReceiver::class.java).apply {
                putExtra("pushId", it.key)
            }
            // The push id doubles as the alarm request code, so ids must parse as Int; the same
            // conversion is used when the alarm is set.
            val requestCode = it.key.toInt()
            // Android 12 and later require an explicit mutability flag; this intent is only
            // delivered back to our receiver, so it is immutable.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags)
            val alarmManager = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            // Both the scheduled alarm and the PendingIntent token are cancelled. A failure is
            // only logged, so the remaining pushes are still handled.
            try {
                alarmManager.cancel(pendingIntent)
                pendingIntent.cancel()
            } catch (e: Exception) {
                ToyLog.d(
                    Push.PUSH,
                    "AlarmManager.cancel() or PendingIntent.cancel() error message : ${e.message}"
                )
            }
        }
    }

    /**
     * Posts one stored push and removes it, so a later transition or timeout for the same id finds
     * nothing and does nothing. It stamps the log info with the current time, the before and after
     * activity strings and the timeout flag, and copies bundleMap into a Bundle as strings.
     */
    private fun notifyNotification(
        context: Context,
        pushId: String,
        previousAction: String,
        afterAction: String,
        isPushTimeout: Boolean
    ) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val pushInfo = sharedPreference.getPushInfoList()[pushId]
        if (pushInfo != null) {
            // The timestamp uses the same pattern that notificationRestore parses for
            // serverToClientTime.
            pushInfo.activityDetectionLogInfo.notificationTime =
                NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
            pushInfo.activityDetectionLogInfo.previousActionInfo = previousAction
            pushInfo.activityDetectionLogInfo.afterActionInfo = afterAction
            pushInfo.activityDetectionLogInfo.isPushTimeout = isPushTimeout
            val bundle = Bundle()
            pushInfo.bundleMap.forEach {
                bundle.putString(it.key, it.value.toString())
            }
            // 알림 생성
            NUIBaseFcmMessagingServiceImpl().notifyNotification(
                context,
                pushInfo.message,
                bundle,
                pushInfo.activityDetectionLogInfo,
                true
            )
            // Removal comes after posting. This is what stops a timeout alarm that fires later
            // from posting the same push a second time.
            sharedPreference.removePushInfo(pushId)
        }
    }

    /**
     * Joins the batch's activity names in event order. For example, WALKING then STILL gives
     * "[WALKING,STILL]" and an empty list gives "[]". The whole string is compared with the stored
     * previous action, so order and repeats matter.
     */
    private fun getActivityInfo(activityTransitionEvents: List<ActivityTransitionEvent>): String {
        val act = activityTransitionEvents.map {
            getActivityType(it.activityType)
        }.toList()
        return act.joinToString(separator = ",", prefix = "[", postfix = "]")
    }

    /**
     * Types not listed here map to an empty string, so such events never equal a condition name
     * unless a condition uses an empty string.
     */
    private fun getActivityType(type: Int): String {
        return when (type) {
            DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
            DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
            DetectedActivity.ON_FOOT -> "ON_FOOT"
            DetectedActivity.RUNNING -> "RUNNING"
            DetectedActivity.STILL -> "STILL"
            DetectedActivity.TILTING -> "TILTING"
            DetectedActivity.WALKING -> "WALKING"
            DetectedActivity.UNKNOWN -> "UNKNOWN"
            else -> ""
        }
    }

    /**
     * isGranted.compareTo(false) yields 1 for granted and 0 for denied, so the log carries a
     * number rather than a boolean.
     */
    private fun sendActivityPermissionNXLog(isGranted: Boolean) {
        val body = mapOf(
            "permissiongrantresult" to isGranted.compareTo(false),
            "permissiongranttime" to NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        )
        NXPNXLog.sendNXLog(
            KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE,
            NXPJsonUtil.toJsonString(body)
        )
    }

    /**
     * Reports the allow decision through listener, on one of three paths. On the platform checked
     * first it always answers false. If the user was asked before, it answers with the stored
     * result, rechecked against the runtime permission on Q and later. Otherwise it runs the
     * pre-dialog and, on Q and later, the system request. Only this first-time path sends the
     * permission log.
     */
    private fun showPermissionConfirmDialog(
        activity: Activity,
        listener: (Boolean) -> Unit
    ) {
        val sharedPreference = NUIUserActivitySharedPreference(activity.applicationContext)
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform.(ActivityDetection)")
            sharedPreference.setGrantedActivityDetection(false)
            listener.invoke(false)
            return
        }

        // This flag becomes true once the pre-dialog has answered (see below), so it means the
        // user was already asked.
        if (sharedPreference.getFirstTimeAskingActivityDetection()) {
            var isAllow = sharedPreference.getGrantedActivityDetection()
            // 권한 요청한 적 있는 상태에서 권한이 허용 상태인 경우, Runtime permission 허용 여부를 다시 체크
            if (isAllow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isAllow = NUIRuntimePermission.checkGrantedPermission(
                    activity.applicationContext,
                    Manifest.permission.ACTIVITY_RECOGNITION
                )
            }
            listener.invoke(isAllow)
        } else {
            // SDK 29 미만 버전에서 Manifest에 권한이 선언되어 있지 않으면 거부 처리
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && !NUIRuntimePermission.isPermissionFromManifest(activity, "com.google.android.gms.permission.ACTIVITY_RECOGNITION")
            ) {
                sharedPreference.setGrantedActivityDetection(false)
                listener.invoke(false)
                return
            }

            val onPermissionResult: (Boolean) -> Unit = { isGranted ->
                // 권한 결과에 따른 NXLog 수집
                sendActivityPermissionNXLog(isGranted)

                listener.invoke(isGranted)
            }

            NUIRuntimePermission.showPermissionConfirmDialog(
                activity,
                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)
            ) {
                // The pre-dialog result is stored before the system dialog runs, so the stored
                // granted flag can read true even if the system request is then denied. Later
                // checks repair this by calling checkGrantedPermission on Q and later.
                var isGranted = it.errorCode == NXToyErrorCode.SUCCESS.code
                sharedPreference.setFirstTimeAskingActivityDetection(true)
                sharedPreference.setGrantedActivityDetection(isGranted)
                if (isGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NUIRuntimePermission.requestPermissionsWithoutExplanation(
                        activity,
                        arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                        NUIPermissionRequestCodes.REQUEST_USER_ACTIVITY_TRANSITION.code
                    ) { _, _, grantResults ->
                        // request permission으로 진행한 경우
                        isGranted =
                            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        onPermissionResult.invoke(isGranted)
                    }
                } else {
                    // SDK 29 미만 버전이거나 pre-dialog를 거부한 경우 즉시 처리
                    onPermissionResult.invoke(isGranted)
                }
            }
        }
    }

    /**
     * All three must hold. Detection must be enabled, registration must have succeeded (set by
     * requestActivityDetection's success listener), and permission must be granted. For example, a
     * stored grant with the permission since revoked on Q returns false.
     */
    fun isPushDelay(context: Context): Boolean {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val isEnable = sharedPreference.getEnableActivityDetection()
        val isRequest = sharedPreference.getRequestActivityDetectionResult()
        var isAllowed = sharedPreference.getGrantedActivityDetection()
        if (isAllowed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isAllowed = NUIRuntimePermission.checkGrantedPermission(
                context,
                Manifest.permission.ACTIVITY_RECOGNITION
            )
        }
        return isEnable && isRequest && isAllowed
    }

    /**
     * Re-arms one timeout alarm per stored push so that it fires 60 minutes after
     * serverToClientTime; pushes older than that are dropped without being shown. Both times are
     * parsed with the same formatter, whose 'Z' is a literal, so both are read in the default time
     * zone and their difference stays consistent.
     */
    fun notificationRestore(context: Context) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val restoreTimeStr =
            NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        val nowCalendar = Calendar.getInstance().apply {
            time = sdf.parse(restoreTimeStr)!!
        }
        val allAlarmMap = sharedPreference.getPushInfoList()
        for (i in allAlarmMap) {
            val key = i.key
            val activityDetectionPushInfo = i.value
            // The try is per push, so an unparsable time or a non-numeric id skips only that
            // entry.
            try {
                val startCalendar = Calendar.getInstance().apply {
                    time = sdf.parse(activityDetectionPushInfo.activityDetectionLogInfo.serverToClientTime)!!
                }
                val diffMs = nowCalendar.timeInMillis - startCalendar.timeInMillis
                val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diffMs)
                ToyLog.dd("[${key}] Time difference : ${diffMinutes}")
                // Whole minutes are truncated, so 59.9 minutes counts as 59 and the alarm fires in
                // 1 minute. Exactly 60 is kept and scheduled 0 minutes ahead. A receipt time in
                // the future gives a delay longer than 60 minutes.
                if (diffMinutes > 60) {
                    // 1시간을 초과한 경우 삭제
                    sharedPreference.removePushInfo(key)
                    continue
                }

                // The alarm is set for the minutes remaining in the hour. A push received 20
                // minutes ago fires 40 minutes from now, 60 minutes after receipt.
                val calendar = Calendar.getInstance().apply {
                    add(Calendar.MINUTE, (60 - diffMinutes).toInt())
                }
                val timeInMillis = calendar.timeInMillis

                val intent = Intent(context, NPUserActivityReceiver::class.java).apply {
                    putExtra("pushId", key)
                }

                // It matches the request code that notifyNotification cancels. FLAG_UPDATE_CURRENT
                // makes re-arming the same id replace the earlier alarm's extras.
                val requestCode = key.toInt()

                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }

                val pendingIntent =
                    PendingIntent.getBroadcast(context, requestCode, intent, flags)
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // On Android 12 and later, exact alarms need the user's permission; without it the
                // inexact set is used, which may fire later than the computed time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            timeInMillis,
                            pendingIntent
                        )
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
                    }
                } else {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        timeInMillis,
                        pendingIntent
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Two kinds of broadcast arrive here: transition results from Play services, and timeout
     * alarms that carry only a pushId extra.
     */
    fun onReceive(context: Context, intent: Intent) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        if (ActivityTransitionResult.hasResult(intent)) {
            // 사용자 활동 상태 업데이트된 시점의 Activity 얻기
            val result = ActivityTransitionResult.extractResult(intent)
            val tempList = result?.transitionEvents
            if (tempList != null) {
                val currentAction = getActivityInfo(tempList)
                ToyLog.dd("Activity transition events : $currentAction")

                // Every stored push is posted whenever this batch's string differs from the last
                // stored one. The stored value is updated only on such a change.
                if (sharedPreference.getNotificationType() == NOTI_TYPE_ALWAYS_CHANGE_POINT) {
                    // 이전 Activity와 다른 경우 알림 표시
                    val previousAction = sharedPreference.getPreviousActionInfo()
                    if (currentAction != previousAction) {
                        notifyNotification(context, previousAction, currentAction)
                        sharedPreference.setPreviousActionInfo(currentAction)
                    }
                } else if (sharedPreference.getNotificationType() == NOTI_TYPE_SPECIFIC_CHANGE_POINT) {
                    // Each condition is a two-step pattern, before then after.
                    // isPreviousActivityDetected carries the first step across broadcasts because
                    // the list is saved afterwards. With before=STILL and after=WALKING, a STILL
                    // event sets the flag. A following WALKING event then posts every stored push,
                    // clears the flag and breaks, so later conditions do not see that event. Any
                    // other event in between resets the flag.
                    val conditionList = sharedPreference.getDetectionConditionList()
                    tempList.forEach { event ->
                        val eventAction = getActivityType(event.activityType)

                        for (activityCondition in conditionList) {
                            if (activityCondition.isPreviousActivityDetected) {
                                if (eventAction == activityCondition.after) {
                                    notifyNotification(
                                        context,
                                        activityCondition.before,
                                        activityCondition.after
                                    )
                                    activityCondition.isPreviousActivityDetected = false
                                    break
                                }
                            }

                            if (eventAction == activityCondition.before) {
                                activityCondition.isPreviousActivityDetected = true
                            } else {
                                activityCondition.isPreviousActivityDetected = false
                            }
                        }
                    }

                    // Saved even when no flag changed, so the stored list always reflects the last
                    // batch.
                    sharedPreference.saveDetectionConditionList(conditionList)
                }
            }
        } else {
            // 타임아웃 알람으로 수신된 경우
            val pushId = intent.extras?.getString("pushId")
            ToyLog.dd("UserActivityReceiver - onReceive : $pushId")
            if (pushId != null) {
                notifyNotification(
                    context,
                    pushId,
                    sharedPreference.getPreviousActionInfo(),
                    "UNKNOWN",
                    true
                )
            }
        }
    }

    /**
     * listener runs as soon as the permission decision is known, granted or not. It does not wait
     * for the registration Task, so the stored registration result may still be the old one when
     * it runs.
     */
    @SuppressLint("MissingPermission")
    fun requestActivityDetection(activity: Activity, notificationType: String, activityDetectionString: String, listener: () -> Unit) {
        val onPermissionResult: (Boolean) -> Unit = {
            if (it) {
                val intent = Intent(ACTION_TRANSITION_RECEIVER).apply {
                    component = ComponentName(activity.applicationContext, NPUserActivityReceiver::class.java)
                }

                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Play services fills in the transition result through this PendingIntent, so
                    // on Android 12 and later it must be mutable.
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }

                // Request code 0 is fixed, so repeated registrations update the same PendingIntent
                // rather than adding new ones.
                val pendingIntent = PendingIntent.getBroadcast(activity.applicationContext, 0, intent, flags)

                val sharedPreference = NUIUserActivitySharedPreference(activity.applicationContext)

                val request = ActivityTransitionRequest(activityTransitionList)

                ActivityRecognition.getClient(activity)
                    .requestActivityTransitionUpdates(request, pendingIntent)
                    .addOnSuccessListener {
                        // Handle success
                        ToyLog.dd("User activity detection registration successful.")
                        sharedPreference.setRequestActivityDetectionResult(true)
                        sharedPreference.setNotificationType(notificationType)
                        // The notification type and conditions are stored only after registration
                        // succeeds. A condition string that yields null is saved as an empty list,
                        // which leaves the specific-change mode with nothing to match.
                        val conditionList =
                            NXPJsonUtil.fromObject<List<NUIActivityDetectionCondition>>(activityDetectionString)
                        sharedPreference.saveDetectionConditionList(conditionList ?: emptyList())
                    }
                    .addOnFailureListener {
                        // Handle error
                        ToyLog.e(Push.ACTIVITY_DETECTION_PUSH, "User activity detection registration failure : ${it.localizedMessage}")
                        sharedPreference.setRequestActivityDetectionResult(false)
                    }
            }

            listener.invoke()
        }

        showPermissionConfirmDialog(activity, onPermissionResult)
    }
}
