/*
 * Runs Android runtime permission requests for a host activity. Each NUIPermission is first filled
 * with its current grant state and a localized group name and description. If everything is
 * already granted, the caller's callback is answered at once. Otherwise the callback and request
 * data are stored under the request code, and the system is asked, either directly or after a
 * rationale check or confirm dialog. The host activity must forward onRequestPermissionsResult and
 * onActivityResult here; they update the stored grant results and then call the stored callback.
 * Request and result events are also sent as JSON logs.
 */
package com.callalin.platform.ui.policy.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.util.NXDateUtil
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Being an object, every field below is process-wide and shared by all callers and activities, so
 * only one request code counts as current at any time.
 */
internal object NUIRuntimePermission {

    /**
     * Code of the latest request that was not fully granted; both result handlers ignore any other
     * code. Before any request it is 0, so a result with code 0 passes the check but finds no
     * stored data or callback and calls nothing.
     */
    private var permissionRequestCode = 0
    /**
     * Group codes come only from getPermissionGroupCode and serve only to pick localized strings;
     * -1 there means no group.
     */
    private const val GROUP_CALENDAR: Int = 0
    private const val GROUP_CAMERA: Int = 1
    private const val GROUP_CONTACTS: Int = 2
    private const val GROUP_LOCATION: Int = 3
    private const val GROUP_MICROPHONE: Int = 4
    private const val GROUP_PHONE: Int = 5
    private const val GROUP_SENSORS: Int = 6
    private const val GROUP_SMS: Int = 7
    private const val GROUP_STORAGE: Int = 8
    private const val GROUP_NOTIFICATIONS: Int = 9
    private const val GROUP_ACTIVITY_RECOGNITION: Int = 10

    /**
     * When NXPGooglePlayGamesUtil.isHpePlatform is true, excludeUnsupportedPermission strips every
     * entry here from a system request. It holds both the platform ACTIVITY_RECOGNITION constant
     * and the separate play services string.
     */
    private val NOT_SUPPORTED_GPG_PERMISSION_LIST = arrayOf<String>(
        Manifest.permission.FOREGROUND_SERVICE,
        Manifest.permission.INSTALL_PACKAGES,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.USE_CREDENTIALS,
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_SETTINGS,
        Manifest.permission.REQUEST_INSTALL_PACKAGES,
        Manifest.permission.SYSTEM_ALERT_WINDOW,
        Manifest.permission.READ_CONTACTS,
        "com.google.android.gms.permission.ACTIVITY_RECOGNITION",
        Manifest.permission.ACTIVITY_RECOGNITION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.CALL_PRIVILEGED,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.MODIFY_PHONE_STATE,
        Manifest.permission.PROCESS_OUTGOING_CALLS,
        Manifest.permission.READ_SMS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.RECEIVE_MMS,
        Manifest.permission.RECEIVE_WAP_PUSH,
        Manifest.permission.SEND_SMS,
        Manifest.permission.WRITE_APN_SETTINGS,
        Manifest.permission.POST_NOTIFICATIONS,
    )

    /**
     * Callbacks keyed by request code. An entry is put only when a request is not fully granted,
     * and nothing here removes it, so reusing a code overwrites the earlier callback.
     */
    private val permissionResultCallbackArray = SparseArray<(Int, Array<String>, IntArray) -> Unit>() // request permission 참조 배열
    /**
     * Request info stored alongside the callback. Its NUIPermission objects are updated in place
     * when results arrive, so the callback receives merged results for the whole request.
     */
    private val permissionsData = HashMap<Int, NUIRequestPermissionInfo>()

    private val internalRequestCodes = ArrayList<Int>()

    /**
     * Basic API
     */

    fun isGrantsAllPermission(grantResults: IntArray?): Boolean {
        // True only for a non-null array holding nothing but PERMISSION_GRANTED. An empty array
        // gives true and null gives false. For example, [GRANTED, DENIED] returns false at the
        // second element.
        grantResults?.let {
            for(i in it) {
                if(i != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }

            return true
        }

        return false
    }

    /**
     * Public entry that skips the rationale check and dialog. The lambda runs only when some
     * permission is not granted and isHpePlatform is false; an empty list there calls back with
     * empty arrays.
     */
    fun requestPermissions(activity: Activity, permissionInfo: NUIRequestPermissionInfo, requestCode: Int, permissionResultCallback: ((Int, Array<String>, IntArray) -> Unit)?) {
        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            val requestPermissions = permissionInfo.toArrayRequestPermissions()
            if(requestPermissions.isNotEmpty()) {
                requestPermissions(activity, requestPermissions, requestCode)
            } else {
                permissionResultCallback?.invoke(requestCode, arrayOf<String>(), IntArray(0))
            }
        }
    }

    /**
     * Works on NUIPermission objects whose grantResult was set by settingPermissionsData. An empty
     * collection counts as all granted, so a request with no permissions calls back at once; null
     * gives false.
     */
    private fun isGrantsAllPermission(permissionList: MutableCollection<NUIPermission>?): Boolean {
        permissionList?.let {
            if (it.isEmpty()) {
                return true
            }

            var isGrantResultOfAllPermission = true
            for (nuiPermission: NUIPermission in it) {
                if (nuiPermission.grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGrantResultOfAllPermission = false
                    break
                }
            }
            return isGrantResultOfAllPermission
        }
        return false
    }

    /**
     * Asks the system only for the filtered list but saves the full, unfiltered list in
     * preferences.
     */
    private fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        val excludeUnsupportedPermission = excludeUnsupportedPermission(
            activity, permissions
        )

        if (excludeUnsupportedPermission.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, excludeUnsupportedPermission, requestCode)
            // runtime 요청 permission 전체 저장
            NXToyCommonPreferenceController.getInstance().saveRequestedPermissions(permissions)
        } else {
            // Filtering left nothing, so no system dialog will appear and no result will come
            // back. Instead the stored callback is called here with the stored request's current
            // results. If no callback was stored for this code, nothing is called.
            val requestPermissions: ((Int, Array<String>, IntArray) -> Unit)? = permissionResultCallbackArray.get(requestCode)
            val requestPermissionsData = permissionsData[requestCode]
            requestPermissions?.let { requestPermission: (Int, Array<String>, IntArray) -> Unit ->
                val permissions = requestPermissionsData?.toArrayRequestPermissions() ?: arrayOf<String>()
                val grantResults = requestPermissionsData?.toArrayRequestPermissionResults() ?: IntArray(0)
                requestPermission.invoke(
                    requestCode,
                    permissions,
                    grantResults
                )
            }
        }
    }

    /**
     * Works on a copy, so the caller's array is unchanged. On API 33 and above, a request for
     * READ_EXTERNAL_STORAGE and CAMERA becomes [CAMERA]; if isHpePlatform is also true, CAMERA
     * goes too and the result is empty. MutableList.remove drops only the first match, so a
     * permission listed twice keeps one copy.
     */
    private fun excludeUnsupportedPermission(activity: Activity, permissions: Array<String>): Array<String> {
        val permissionList = permissions.toMutableList()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionList.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissionList.remove(Manifest.permission.PROCESS_OUTGOING_CALLS)
        }

        if (NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
            NOT_SUPPORTED_GPG_PERMISSION_LIST.forEach { permission ->
                permissionList.remove(permission)
            }
        }

        return permissionList.toTypedArray()
    }

    @Suppress("UNUSED")
    private fun getGrantResultsFromManifest(activity: Activity, permissions: Array<String>): IntArray {
        val permissionsLength = permissions.size
        val grantResults = IntArray(permissionsLength)
        for (i in 0 until permissionsLength) {
            grantResults[i] = if (isPermissionFromManifest(activity, permissions[i])) {
                PackageManager.PERMISSION_GRANTED
            } else {
                PackageManager.PERMISSION_DENIED
            }
        }
        return grantResults
    }

    /**
     * Several permissions share a group; for example, both branches for phone-related names return
     * GROUP_PHONE. Any name not listed returns -1, and both string lookups then give an empty
     * string.
     */
    private fun getPermissionGroupCode(permission: String): Int {
        return when (permission) {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> GROUP_CALENDAR
            Manifest.permission.CAMERA -> GROUP_CAMERA
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS -> GROUP_CONTACTS
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> GROUP_LOCATION
            Manifest.permission.RECORD_AUDIO -> GROUP_MICROPHONE
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS -> GROUP_PHONE
            Manifest.permission.USE_SIP, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ADD_VOICEMAIL -> GROUP_PHONE
            Manifest.permission.BODY_SENSORS -> GROUP_SENSORS
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS -> GROUP_SMS
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> GROUP_STORAGE
            Manifest.permission.POST_NOTIFICATIONS-> GROUP_NOTIFICATIONS
            Manifest.permission.ACTIVITY_RECOGNITION-> GROUP_ACTIVITY_RECOGNITION
            else -> -1
        }
    }

    /**
     * Queries the app's own package info on every call. Returns an empty list when the package is
     * not found or declares no permissions; the failure is only logged.
     */
    private fun getPermissionListFromManifest(activity: Activity): ArrayList<String> {
        val permissionList: ArrayList<String> = ArrayList()
        try {
            activity.packageManager.getPackageInfo(
                activity.packageName,
                PackageManager.GET_PERMISSIONS or PackageManager.GET_PROVIDERS
            ).requestedPermissions?.forEach { CName: String ->
                ToyLog.d(Policy.REQUEST_PERMISSION, "PERM : $CName")
                permissionList.add(CName)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            ToyLog.d(Policy.REQUEST_PERMISSION, "failed getPermissionListFromManifest. exception:${e.message}")
            e.printStackTrace()
        }
        return permissionList
    }

    /**
     * Strings come from the locale chosen by NUILocaleManager. Storage is the only group with two
     * descriptions: READ_EXTERNAL_STORAGE gets the read text and WRITE_EXTERNAL_STORAGE gets the
     * write text.
     */
    private fun getRequestPermissionsGroupDescription(context: Context, permission: String): String {
        val localizedContext = NUILocaleManager.localizedContext(context)
        return when (getPermissionGroupCode(permission)) {
            GROUP_CALENDAR -> localizedContext.getString(R.string.npres_runtime_permission_group_calendar_description)
            GROUP_CAMERA -> localizedContext.getString(R.string.npres_runtime_permission_group_camera_description)
            GROUP_CONTACTS -> localizedContext.getString(R.string.npres_runtime_permission_group_contacts_description)
            GROUP_LOCATION -> localizedContext.getString(R.string.npres_runtime_permission_group_location_description)
            GROUP_MICROPHONE -> localizedContext.getString(R.string.npres_runtime_permission_group_microphone_description)
            GROUP_PHONE -> localizedContext.getString(R.string.npres_runtime_permission_group_phone_description)
            GROUP_SENSORS -> localizedContext.getString(R.string.npres_runtime_permission_group_sensors_description)
            GROUP_SMS -> localizedContext.getString(R.string.npres_runtime_permission_group_sms_description)
            GROUP_STORAGE -> if (permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                localizedContext.getString(R.string.npres_runtime_permission_group_read_storage_description)
            } else {
                localizedContext.getString(R.string.npres_runtime_permission_group_write_storage_description)
            }
            GROUP_NOTIFICATIONS -> localizedContext.getString(R.string.npres_runtime_permission_group_notifications_description)
            GROUP_ACTIVITY_RECOGNITION -> localizedContext.getString(R.string.npres_runtime_permission_group_activity_recognition_description)
            else -> ""
        }
    }

    /**
     * Unlike the descriptions, read and write storage share one group name here.
     */
    private fun getRequestPermissionsGroupName(context: Context, permission: String): String {
        val localizedContext = NUILocaleManager.localizedContext(context)
        return when (getPermissionGroupCode(permission)) {
            GROUP_CALENDAR -> localizedContext.getString(R.string.npres_runtime_permission_group_calendar)
            GROUP_CAMERA -> localizedContext.getString(R.string.npres_runtime_permission_group_camera)
            GROUP_CONTACTS -> localizedContext.getString(R.string.npres_runtime_permission_group_contacts)
            GROUP_LOCATION -> localizedContext.getString(R.string.npres_runtime_permission_group_location)
            GROUP_MICROPHONE -> localizedContext.getString(R.string.npres_runtime_permission_group_microphone)
            GROUP_PHONE -> localizedContext.getString(R.string.npres_runtime_permission_group_phone)
            GROUP_SENSORS -> localizedContext.getString(R.string.npres_runtime_permission_group_sensors)
            GROUP_SMS -> localizedContext.getString(R.string.npres_runtime_permission_group_sms)
            GROUP_STORAGE -> localizedContext.getString(R.string.npres_runtime_permission_group_storage)
            GROUP_NOTIFICATIONS -> localizedContext.getString(R.string.npres_runtime_permission_group_notifications)
            GROUP_ACTIVITY_RECOGNITION -> localizedContext.getString(R.string.npres_runtime_permission_group_activity_recognition)
            else -> ""
        }
    }

    /**
     * Shared core of the three request methods. Grant states are refreshed first so the
     * all-granted check sees the system's current answer; in that case the callback fires at once,
     * nothing is stored and nothing is logged. Otherwise code, callback and info are stored before
     * any system request, because results arrive later and are matched by code.
     */
    private fun preparePermissionsDataAndRequest(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<String>, IntArray) -> Unit)?,
        actionPerformed: () -> Unit
    ) {
        val requestPermissionList = permissionInfo.requestPermissionsHashMap.values
        settingPermissionsData(activity, requestPermissionList)

        if (isGrantsAllPermission(permissionInfo.requestPermissionsHashMap.values)) {
            permissionResultCallback?.invoke(
                requestCode,
                permissionInfo.toArrayRequestPermissions(),
                permissionInfo.toArrayRequestPermissionResults()
            )
        } else {
            // Replaces the previous code, so results for an earlier request still pending are
            // ignored once a newer one starts.
            permissionRequestCode = requestCode

            permissionResultCallback?.let {
                permissionResultCallbackArray.put(requestCode, it)
            }
            permissionsData[requestCode] = permissionInfo

            // The request log is sent even when filtering later removes every permission.
            sendPermissionRequestNXLog(permissionInfo)

            // When isHpePlatform is true, the caller's actionPerformed is skipped and the system
            // is asked directly. Rationale checks and the confirm dialog never happen on that
            // path.
            if (!NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
                actionPerformed.invoke()
            } else {
                permissionInfo.toArrayRequestPermissions().let { permissions ->
                    if (permissions.isNotEmpty()) {
                        requestPermissions(activity, permissions, requestCode)
                    }
                }
            }
        }
    }

    /**
     * Used inside the SDK. If no ungranted permission needs asking per
     * shouldShowRequestPermissionRationale, the callback gets the current results without any
     * prompt. Otherwise the confirm dialog is shown, and the system is asked only after the user
     * agrees.
     */
    fun requestPermissionsInternal(activity: Activity, permissionInfo: NUIRequestPermissionInfo, requestCode: Int, permissionResultCallback: ((Int, Array<String>, IntArray) -> Unit)?) {
        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            val requestPermissions = permissionInfo.toArrayRequestPermissions()
            if(!shouldShowRequestPermissionRationale(activity, requestPermissions)) {
                permissionResultCallback?.invoke(requestCode, requestPermissions, permissionInfo.toArrayRequestPermissionResults())
            } else {
                showPermissionConfirmDialogInternal(activity, permissionInfo) {
                    val result: NXToyResult = it
                    // Any result other than SUCCESS ends the flow with the current,
                    // still-ungranted results and no system prompt. This includes the denied
                    // result shared by disagree and cancel.
                    if(result.errorCode != NXToyErrorCode.SUCCESS.value) {
                        permissionResultCallback?.invoke(requestCode, requestPermissions, permissionInfo.toArrayRequestPermissionResults())
                    } else {
                        internalRequestCodes.add(requestCode)
                        requestPermissions(activity, requestPermissions, requestCode)
                    }
                }
            }
        }
    }

    /**
     * Builds the request info from plain strings. It uses the same gate as
     * requestPermissionsInternal but shows no confirm dialog: the system is asked directly when
     * the gate is true.
     */
    fun requestPermissionsWithoutExplanation(activity: Activity, permissions: Array<String>, requestCode: Int, permissionResultCallback: ((Int, Array<String>, IntArray) -> Unit)?) {
        val permissionInfo = NUIRequestPermissionInfo()
        for(permission in permissions) {
            permissionInfo.addPermission(permission)
        }
        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            val requestPermissions = permissionInfo.toArrayRequestPermissions()
            if(requestPermissions.isNotEmpty()) {
                if(!shouldShowRequestPermissionRationale(activity, requestPermissions)) {
                    permissionResultCallback?.invoke(requestCode, requestPermissions, permissionInfo.toArrayRequestPermissionResults())
                } else {
                    requestPermissions(activity, requestPermissions, requestCode)
                }
            } else {
                permissionResultCallback?.invoke(requestCode, arrayOf<String>(), IntArray(0))
            }
        }
    }

    /**
     * Internal use API
     */

    /*
    permissiontype : 1:Request, 2:Result
    permissioninfoarray : [{name:권한, time:request time}, ...] 또는 [{name:권한, status:grant result}, ...]
    name : 권한 full name(android.permission.WRITE_EXTERNAL_STORAGE)
   */

    private fun sendPermissionRequestNXLog(permissionInfo: NUIRequestPermissionInfo) {
        // The resulting JSON looks like
        // {"permissiontype":"1","permissioninfoarray":[{"name":"android.permission.CAMERA","time":date},
        // ...]}, and every entry shares the one date string.
        val date = NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        val requestPermissions = permissionInfo.toArrayRequestPermissions()
        val requestPermissionType = Pair<String, String>("permissiontype", "1")

        val permissionInfoList: ArrayList<Map<String, Any>> = ArrayList()
        for (request in requestPermissions) {
            val permissionMap: Map<String, Any> =
                mapOf(Pair<String, String>("name", request), Pair<String, String>("time", date))
            permissionInfoList.add(permissionMap)
        }

        val permissionInfoArray = Pair("permissioninfoarray", permissionInfoList)
        val properties: Map<String, Any> =
            mapOf(requestPermissionType, permissionInfoArray)
        NXPNXLog.sendNXLog("TOY_AppLaunch", NXJsonUtil.toJsonString(properties))
    }

    /**
     * Status is the raw system int, PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). Entries are
     * paired by index, so grantResults must be at least as long as permissions.
     */
    private fun sendPermissionResultNXLog(permissions: Array<String>, grantResults: IntArray) {
        val resultPermissionType = Pair<String, String>("permissiontype", "2")

        val permissionInfoList: ArrayList<Map<String, Any>> = ArrayList()
        for ((index, result) in permissions.withIndex()) {
            val permissionMap: Map<String, Any> =
                mapOf(Pair<String, String>("name", result), Pair("status", grantResults[index]))
            permissionInfoList.add(permissionMap)
        }

        val permissionInfoArray = Pair("permissioninfoarray", permissionInfoList)
        val properties: Map<String, Any> =
            mapOf(resultPermissionType, permissionInfoArray)
        NXPNXLog.sendNXLog("TOY_AppLaunch", NXJsonUtil.toJsonString(properties))
    }

    /**
     * Settings PermissionsData for permission confirm dialog
     */
    private fun settingPermissionsData(activity: Activity, permissionList: MutableCollection<NUIPermission>) {
        // For every item, grantResult and groupName are overwritten each time, but a description
        // the caller already set is kept. For example, a CAMERA item with a custom description
        // keeps it and only gains the camera group name.
        for (permission: NUIPermission in permissionList) {
            permission.let {
                val name = it.name
                it.grantResult =
                    ContextCompat.checkSelfPermission(activity, name)

                it.groupName = getRequestPermissionsGroupName(activity.applicationContext, name)
                if (it.description.isNullOrEmpty()) {
                    it.description = getRequestPermissionsGroupDescription(activity.applicationContext, name)
                }
            }
        }
    }

    /**
     * Runs on the main dispatcher, so it can be called from any thread. The message is the title
     * (the caller's, or the default when null or empty), then a bracketed optional label, then one
     * "groupName: description" line per permission, then the footer. Because the builder already
     * holds the label, every item line is preceded by a newline; two items give label, newline,
     * item, newline, item.
     */
    private fun showPermissionConfirmDialogInternal(activity: Activity, permissionInfo: NUIRequestPermissionInfo, listener: (NXToyResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            var roleStr: String? = permissionInfo.title
            if (roleStr.isNullOrEmpty()) {
                roleStr = NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_runtime_permission_title)
            }
            val optionalItem = permissionInfo.requestPermissionsHashMap.values
            val optInPermissionStringBuilder = StringBuilder()
            optInPermissionStringBuilder.apply {
                append("[${NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_runtime_permission_optional)}]")
                for (item in optionalItem) {
                    if (optInPermissionStringBuilder.isNotEmpty()) {
                        append("\n")
                    }
                    append("${item.groupName}: ${item.description}")
                }
            }

            val footerStr: String =
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_permission_confirm_optional_permission_footer)
            // One denied result is built up front and shared by the negative button and cancel, so
            // both report PERMISSION_DENIED with the same localized message.
            val result: NXToyResult = NXToyResult(NXToyErrorCode.PERMISSION_DENIED.code,
                NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_runtime_permission_denied_msg),
                NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_runtime_permission_denied_msg))
            NUIAlertDialog(activity, true).apply {
                setSpannable(NXPStringUtil.buildMessageWithHeaderAndFooter(roleStr, optInPermissionStringBuilder.toString(), footerStr))
                setNegativeButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npterms_disagree_btn)) {
                    listener(result)
                }

                setPositiveButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npterms_agree_btn)) {
                    // The positive button reports a default NXToyResult, which the callers treat
                    // as agreement.
                    listener(NXToyResult())
                }

                setOnCancelListener {
                    listener(result)
                }
            }.show()
        }
    }

    /**
     * Static API
     */

    fun checkGrantedPermission(applicationContext: Context, permission: String): Boolean {
        // Reads the actual grant state from the system; it never requests anything.
        return ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Answers whether the manifest declares the permission, not whether it is granted. The package
     * info is reread and scanned linearly on each call.
     */
    fun isPermissionFromManifest(activity: Activity, permission: String): Boolean {
        val permissionList: ArrayList<String> = getPermissionListFromManifest(activity)
        if (permissionList.isEmpty()) {
            return false
        }

        for (perm: String in permissionList) {
            if (perm == permission) {
                return true
            }
        }
        return false
    }

    /**
     * Call method from host's activity
     */
    fun onActivityResult(activity: Activity, requestCode: Int) {
        // Grant states are rechecked with the system for every stored permission rather than read
        // from result data. Nothing happens unless info is stored for the code, even when a
        // callback exists.
        if (requestCode == permissionRequestCode) {
            val requestPermissions: ((Int, Array<String>, IntArray) -> Unit)? = permissionResultCallbackArray.get(requestCode)
            val requestPermissionsData = permissionsData[requestCode]
            requestPermissionsData?.let {
                for (permission: NUIPermission in it.requestPermissionsHashMap.values) {
                    permission.grantResult = ContextCompat.checkSelfPermission(
                        activity.applicationContext, permission.name
                    )
                }
                requestPermissions?.invoke(
                    requestCode,
                    it.toArrayRequestPermissions(),
                    it.toArrayRequestPermissionResults(),
                )
            }
        }
    }

    /**
     * Call method from host's activity
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the latest request code is handled. If no info is stored, the system's arrays go
        // straight to the callback, with no merge and no log. If no callback exists either, the
        // code falls through and nothing is called.
        if (requestCode == permissionRequestCode) {
            val requestPermissions: ((Int, Array<String>, IntArray) -> Unit)? = permissionResultCallbackArray.get(requestCode)
            val requestPermissionData: NUIRequestPermissionInfo? = permissionsData[requestCode]
            if (requestPermissionData == null) {
                ToyLog.e(Policy.REQUEST_PERMISSION, "$requestCode Permission permissionInfo Empty")
                requestPermissions?.let {
                    it.invoke(requestCode, permissions, grantResults)
                    return
                }
            }

            requestPermissionData?.let {
                val requestPermissionsHashMap = it.requestPermissionsHashMap
                val grantResultsLength = grantResults.size
                // Results are matched by permission string, and names not in the map are skipped.
                // Permissions dropped by excludeUnsupportedPermission keep the state from
                // settingPermissionsData, so the callback sees the whole request. For example, on
                // API 33 and above, a request for READ_EXTERNAL_STORAGE and CAMERA returns only
                // CAMERA from the system; the callback still gets both, with storage at its
                // checkSelfPermission value.
                if (grantResultsLength != 0) {
                    for (i in 0 until grantResultsLength) {
                        requestPermissionsHashMap[permissions[i]]?.let { permission ->
                            permission.grantResult = grantResults[i]
                        }
                    }
                }


                // Logs only the arrays the system returned, not the merged results.
                sendPermissionResultNXLog(permissions, grantResults)

                requestPermissions?.invoke(
                    requestCode,
                    it.toArrayRequestPermissions(),
                    it.toArrayRequestPermissionResults()
                )
            }
        }
    }

    /**
     * Returns true at the first permission that is not granted and is either asked for the first
     * time per preferences or flagged for a rationale by the system. Granted permissions never
     * count. For example, [CAMERA granted, ACCESS_FINE_LOCATION denied with rationale true]
     * returns true at location; all granted returns false.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, permissions: Array<String>): Boolean {
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        for (permission in permissions) {
            // 미허용 권한 중 처음 요청하거나 rationale 표시가 필요한 경우
            if (ContextCompat.checkSelfPermission(activity.applicationContext, permission) != PackageManager.PERMISSION_GRANTED
                && (preferenceController.isFirstTimeAskingPermission(permission)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))) {
                return true
            }
        }
        return false
    }

    /**
     * 권한 확인 다이어로그
     */
    fun showPermissionConfirmDialog(activity: Activity, permissions: Array<String>, listener: (NXToyResult) -> Unit) {
        // Standalone dialog: it fills the group names and descriptions and shows the dialog, but
        // stores nothing and requests nothing. Acting on the listener's result is left to the
        // caller.
        val permissionInfo = NUIRequestPermissionInfo()
        for(permission in permissions) {
            permissionInfo.addPermission(permission)
        }

        val requestPermissionList = permissionInfo.requestPermissionsHashMap.values
        settingPermissionsData(activity, requestPermissionList)
        showPermissionConfirmDialogInternal(activity, permissionInfo, listener)
    }
}
