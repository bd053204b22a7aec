package app.room

import app.commandfilter.KmmCommand
import app.commandfilter.KmmCommandActionType
import app.commandfilter.KmmJob
import app.commandfilter.NxLogModel
import app.logging.Logger
import app.time.CaptureClock
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object SessionManager {
    // 로그인 실패 시 재시도 간격 (ms)
    private const val RETRY_INTERVAL = 5 * 60 * 1000L

    // 세션 Coroutine 매니저
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // 로그인 성공 유무 플래그
   private var loginCompleted = false

    /**
     * [commands] : 로그인 성공 후 받은 커맨드 리스트
     * */
   private var commands: List<KmmCommand> = emptyList()

    /**
     * [deadline] : 다음 로그인 갱신 시각(unix time in ms)
     * */
   private var deadline: Long = Long.MAX_VALUE // Default to max value

   private var recordingState: ExpiringCache = ExpiringCache.empty

   private var pendingJob: Job? = null

   private var active = false

    /**
     * 현재 UI와 관련된 member 모음
     * */
    private var actionHandler: SessionListener =  NoOpSessionListener()

    /**
     * 로그인 완료 처리 후 로그인 완료 이벤트를 전달 (최초 1회)
     * */
    private fun completeLogin(){
        // Only the first completed login emits the completion event.
        if (loginCompleted) return
        loginCompleted = true
        handleCommand("LORRALOR_TOY_LOGIN_COMPLETE", "{\"currentTime\":\"${CaptureClock.now()}\"}")
    }

    /**
     * Performs login with the server.
     */
    private suspend fun login(force: Boolean = false) {
        val result = runCatching {
            val loginRequest = LoginRequest(appId = SdkSettings.appId(), password = SdkSettings.password(), secret = SdkSettings.secret(), toyKey = SdkSettings.toyKey(), toyState = SdkSettings.toyState().name, bSettingVoice = SdkSettings.bSettingVoice())
            // This bridges the callback-style postAsync into this suspend call. A failed request
            // resumes with an exception, which runCatching turns into a failure result.
            suspendCoroutine<LoginWithDataResponse> { continuation ->
                HttpSupport.scope().launch { postAsync("/loginWithData", loginRequest, continuation) }
            }
        }

        if (result.isSuccess) {
            result.getOrThrow().apply {
                this@SessionManager.commands = this.commandList
                // For example, a refreshInterval of 3,600,000 ms sets the next refresh one hour
                // from now.
                this@SessionManager.deadline = CaptureClock.now() + this.refreshInterval
            }
        }

        if (result.isFailure) // Login Failed
            // After a failure, the next attempt is 300,000 ms (five minutes) later.
            this@SessionManager.deadline = CaptureClock.now() + RETRY_INTERVAL

        // Schedule the next login
        scheduleRefresh(force)

    }

    private fun matchCommands(key: String, jsonString: String): List<KmmJob> {
        return try {
            // Any failure in building the log or matching the commands yields no jobs, so the
            // event is simply ignored.
            val log = NxLogModel(key, jsonString)
            commands.mapNotNull { command -> command.createCommand(log) }
        }catch (_: Throwable) {
            return emptyList()
        }
    }

    private fun scheduleRefresh(force: Boolean = false) {
        cancelPendingJob()
        // Unless forced, a refresh is only scheduled while the session is disabled and the first
        // login has completed. Any earlier pending refresh is cancelled first, so at most one is
        // ever waiting.
        if (!force && (active || !loginCompleted)) return

        pendingJob = scope.launch {
            // A deadline already passed gives a zero or negative delay, and delay returns at once,
            // so an overdue refresh logs in immediately.
            val delayTime = this@SessionManager.deadline - CaptureClock.now()
            delay(delayTime)
            // This skips the login only when the session is active and the first login has
            // completed.
            if (!active || !loginCompleted)
                login()
        }
    }

    fun dispatchLog(nxLog: String) {
        // This checks the raw string against the filters first, so JSON parsing is done only for
        // logs some command may match.
        if (hasCommand(nxLog)) {
            try {
                val jsonObj = Json.parseToJsonElement(nxLog).jsonObject
                jsonObj["type"]?.let { type ->
                    val key = type.jsonPrimitive.content
                    key.let {
                        // The payload is the field named by "type". If it is missing, "{}" is
                        // used. A value that is not an object throws, and that is swallowed below.
                        val jsonValue = jsonObj[it]?.let { value ->
                            value.jsonObject.toString()
                        } ?: "{}"
                        handleCommand(it, jsonValue)
                    }
                }
            } catch (ignored: Throwable) { /* no-op */
            }
        }
    }

    fun handleCommand(key: String, jsonString: String) {
        // When several commands match, only the first one in list order runs.
        val command = matchCommands(key, jsonString).firstOrNull()
        command?.let { job ->
            when (job.action.type) {
                KmmCommandActionType.SCREEN_CAPTURE -> {
                    DeviceInfo.runOnMainThread{
                        actionHandler.sendScreenCapture(job)
                    }
                }
                KmmCommandActionType.SURVEY -> {
                    DeviceInfo.runOnMainThread{
                        actionHandler.showSurvey(job)
                    }
                }
                KmmCommandActionType.RECORDING -> {
                        // This return leaves handleCommand entirely, so an ignored recording
                        // request does not remove its one-time command.
                        if (!canStartRecording()) {
                            SdkSettings.log("lorralor: Recording is already started. New recording request is ignored.")
                            return
                        }

                        // This is set before the handler runs on the main thread, so a second
                        // request arriving in between is already rejected.
                        recordingState = ExpiringCache(job)

                        DeviceInfo.runOnMainThread {
                            actionHandler.startStreaming(job, ::onRecordingFinished)
                        }
                }
                KmmCommandActionType.ALWAYS_ON_RECORDING -> {
                    DeviceInfo.runOnMainThread{
                        actionHandler.onAlwaysOnRecording(job)
                    }
                }
            }
            // After executing, if the job is a one-time trigger, remove it.
            if (job.isOneTimeTrigger) {
                // This drops every command sharing the ID, so neither hasCommand nor matchCommands
                // will see it again.
                removeCommandsById(job.commandID)
            }
        }
    }

    fun requestLogin(callback: ((Boolean, String) -> Unit)?) {
        scope.launch {
            runCatching<Unit> {
                login(force = true)
                callback?.invoke(true, commands.toString())
                completeLogin()
                SdkSettings.log("lorralor: login succeeded.")
            }.onFailure {
                val msg = "login error : ${it.message}"
                Logger.error(msg)
                SdkSettings.log("lorralor : login failed - $msg")
                callback?.invoke(false, msg)
            }
        }
    }

    fun enable() {
        active = true
        // An active session never keeps a pending refresh.
        cancelPendingJob()
    }

    fun disable() {
        active = false
        scheduleRefresh()
    }

    fun setActionHandler(actionHandler: SessionListener){
        this.actionHandler = actionHandler
    }

    fun reportSkippedCommand(commandId: String, reason: String) {
        SdkSettings.log("lorralor: a job($commandId) not handled due to the reason: $reason")
        scope.launch {
            runCatching {
                val params: Map<String, Any> = RequestBuilder.build(mapOf(
                    "commandId" to commandId,
                    "reason" to reason
                ))
                suspendCoroutine<Unit> { continuation ->
                    HttpSupport.scope().launch { postAsync("/reportSkippedCommand", params, continuation) }
                }
            }.onFailure { error ->
                println(error.message)
            }
        }
    }

    private fun cancelPendingJob() {
        pendingJob?.cancel()
        pendingJob = null
    }

    // 명령어를 가져올 때 받은 데이터 키값에 명령이 있다면 true 리턴
    private fun hasCommand(key: String): Boolean {
        return commands.any { command -> command.matchesFilter(key) }
    }

    private fun canStartRecording(): Boolean {
        return recordingState.isExpired()
    }

    // 녹음 프로세스 종료
    private fun onRecordingFinished(message: String){
        SdkSettings.log("lorralor: Recording Finished - $message")
        recordingState = ExpiringCache.empty
    }

    private fun removeCommandsById(jobId: String) {
        commands = commands.filterNot { command -> command.commandID == jobId }
    }

    // 서버에 POST 요청 후 결과(또는 에러)를 메인 쓰레드에서 continuation으로 전달
    private suspend inline fun <reified B, reified R> postAsync(path: String, body: B, continuation: Continuation<R>){
        val client = DeviceInfo.httpClient
        try {
            val httpResponse: R = client.post(SdkSettings.baseUrl() + path) {
                val userCode = SdkSettings.accessToken()
                headers {
                    userCode?.let { append("user-code", it) }
                    SdkSettings.projectName()?.let { append("project-name", it) }
                    append("app-system", DeviceInfo.platform)
                    append("app-version", DeviceInfo.osVersion)
                    SdkSettings.installMobileHeader(this)
                    HttpSupport.defaultHeaders().forEach { (key, value) -> append(key, value) }
                }
                contentType(ContentType.Application.Json)
                setBody(body)
            }.body()

            // The result is always delivered on the main thread, in both the success and the
            // failure branch.
            DeviceInfo.runOnMainThread { continuation.resume(httpResponse) }
        }catch (t: Throwable){
            t.printStackTrace()
            // For a message like {"error":"E401 bad"}, the text after the marker is E401 bad"}. It
            // is longer than 5 characters, so only its first 3 characters, "E40", become the error
            // message.
            val errorSplit = t.message?.split("\"error\":\"")?.toTypedArray()
            DeviceInfo.runOnMainThread {
                if (errorSplit != null) {
                    if (errorSplit.size > 1 && errorSplit[1].length > 5)  continuation.resumeWithException(Throwable(errorSplit[1].substring(0, 3)))
                    else t.message?.let { continuation.resumeWithException(Throwable(it)) } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                }else t.message?.let { continuation.resumeWithException(Throwable(it)) } ?: continuation.resumeWithException(Throwable("Unknown Error"))
            }
        }
    }
}
