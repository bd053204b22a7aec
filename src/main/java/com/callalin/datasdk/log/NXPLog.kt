/*
 * Assembles a header and a body into the single map held in log. Subclasses fill logBody through
 * createLogBody, or a body is passed to the constructor. createLog then merges shared body fields
 * and builds the header once from NPALogInfo, NPASystemInfo and NPAUserManager. It wraps both with
 * the header fields at the top level, a "type" entry, and the body nested under the logType key.
 */
package com.callalin.datasdk.log

import android.os.SystemClock

import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPATimeManager
import com.callalin.datasdk.core.NPAUserManager
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.feature.infouser.NPAInfoUser
import com.callalin.datasdk.feature.logfilter.NPALogFilterManager
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo
import com.callalin.datasdk.util.NXDErrorUtil
import com.callalin.datasdk.util.NXDStringUtil

open class NXPLog @JvmOverloads constructor(
    var isExternalLog: Boolean = false,
    var logType: String? = null,
    var summaryType: Int = 0,
    logBody: MutableMap<String, Any?>? = null
) {
    var sequenceNo: Long = 0
    var typeSequenceNo: Long = 0
    var log = mutableMapOf<String, Any?>()
    var logHeader = mutableMapOf<String, Any?>()
    var logBody = mutableMapOf<String, Any?>()

    //  Toy Use
    var toyErrorCode: NXDErrorUtil = NXDErrorUtil.UNKNOWN_ERROR
    var createUpTime: Long = 0
    var callback: NXDCallbackManager.Callback? = null

    /**
     * A body passed to the constructor replaces the default map and is used as is, so entries
     * added later land in the caller's map.
     */
    init {
        logBody?.let {
            this.logBody = it
        }
    }

    var createLogTime: Long = 0L

    var sessionId: String? = null

    init {
        // Both times are fixed at construction, not when createLog runs. elapsedRealtime counts
        // from boot and includes time spent in sleep.
        createUpTime = SystemClock.elapsedRealtime()
        createLogTime = NPATimeManager.getInstance().currentTimestamp
    }

    private fun fillCommonBodyInfo() {
        val instance = NPALogInfo.getInstance()

        val commonBodyInfo = instance.commonBodyInfo
        if (!commonBodyInfo.isNullOrEmpty()) {
            logBody.putAll(commonBodyInfo)
        }
    }

    private fun fillInfoUserAtToyLog() {
        logType ?: return

        var listPrefix: List<String>? = null
        listPrefix = listOf(
            "TOY_",
            "GameScale_"
        )

        // 모든 로그는 toy log 가 아니기 때문에 예외처리를 한다.
        val isToyLog = listPrefix.none { logType!!.startsWith(it) }
        // The method returns early when logType is null or starts with neither prefix. So
        // info_user is added only for types starting with TOY_ or GameScale_, and only when the
        // returned map is non-empty.
        if (isToyLog) {
            return
        }

        val infoUser = NPAInfoUser.getInstance().makeUpInfoUser()
        if (null == infoUser || infoUser.isEmpty()) {
            return
        }
        logBody["info_user"] = infoUser
    }

    private fun fillLogBody() {
        //  공통 body insert
        fillCommonBodyInfo()
        fillInfoUserAtToyLog()
    }

    fun createLog(): Boolean {
        // An empty body means neither createLogBody nor the constructor supplied fields, so no log
        // is built.
        if (logBody.isEmpty()) {
            return false
        }

        //  log body 를 채운다.
        fillLogBody()

        //  log header 설정
        if (logHeader.isEmpty()) {
            // The header is built only on the first call, so later calls keep its sequence numbers
            // and session id.
            createLogHeader()
        }

        if (log.isEmpty()) {
            // The log is also built only once. For type NXLog_Exception it becomes {header
            // fields..., type=NXLog_Exception, NXLog_Exception=logBody}, with logBody stored by
            // reference.
            log = NPALogFilterManager.filterCommonLogHeader(logHeader).apply {
                this["type"] = logType
                // logType may be null; the map accepts a null key
                @Suppress("UNCHECKED_CAST")
                (this as MutableMap<String?, Any?>)[logType] = logBody
            }
        }

        return true
    }

    /**
     *
     * Description: Method to set log body
     * \if KOREAN
     * @brief       개별 로그의 유니크한 log body 를 설정하기 위해 사용하는 method
     * \endif
     */
    open fun createLogBody(): Boolean {
        return false
    }

    /**
     * Description: Method to set log header
     */
    fun createLogHeader() {
        //  로그 시퀀스 번호
        val instance = NPALogInfo.getInstance()
        sequenceNo = instance.sequenceNo
        typeSequenceNo = instance.getTypeSequenceNo(logType)

        // For example, a current log key of 42 gives the session id N10042.
        sessionId = NXDStringUtil.formatWithUSLocale("N%d", instance.currentLogKey + 10_000L)

        //  로그 헤더 기본 값 초기화
        val mapCommonLogHeader = mutableMapOf<String, Any?>(
            "sequenceno" to sequenceNo,
            "typeseqno" to typeSequenceNo,
            "sessionid" to sessionId,
            "ipaddress" to instance.clientIPAddress,
            "currentstep" to 4,
            "uuid2" to instance.uuid2,
            "sdk_iid" to instance.sdkIid,
            "adid" to instance.adid,
            "idfv" to instance.appSetId,
            "version" to "1.0.0",
            "appversion" to instance.appVersion,
            "appversioncode" to instance.appVersionCode,
            "datasender" to "10410000",
            "osname" to instance.osName,
            "ostype" to instance.osType,
            "devicename" to instance.deviceName,
            "applocale" to NPASystemInfo.getInstance().appLocale,
            "appid" to instance.appId,
            "appplayertype" to NPASystemInfo.getInstance().emulatorType,
            "carriername" to instance.carrierName
        ).also {
            // The maps below are merged after the defaults, in order. A key in game client info,
            // extra common fields or the user maps overrides any earlier value of the same name.
            // testcaseid is added only when non-zero.
            if (instance.testcaseid != 0L) {
                it["testcaseid"] = instance.testcaseid
            }

            instance.resourceUserIdentifier?.let { resourceUserIdentifier ->
                it["uuid"] = resourceUserIdentifier
            }

            val gameClientInfo = instance.gameClientInfo
            if (null != gameClientInfo) {
                it.putAll(gameClientInfo)
            }

            val extraCommonFieldInfo = instance.extraCommonFieldInfo
            if (null != extraCommonFieldInfo) {
                it.putAll(extraCommonFieldInfo)
            }

            //  loginId, info_user 매핑되어 있다면 넣어준다.
            val userManager = NPAUserManager.getInstance()
            userManager.userInfo?.let { userInfo ->
                it.putAll(userInfo.info())
            }

            userManager.userExtraInfo?.let { userExtraInfo ->
                it.putAll(userExtraInfo)
            }
        }

        logHeader.putAll(mapCommonLogHeader)
    }
}
