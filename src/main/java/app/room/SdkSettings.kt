package app.room

import app.model.OsType
import app.model.PcSdkType
import app.model.PlatformType
import app.model.SdkType
import app.model.ServerEnvironment
import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.DeviceInfo

/**
 * What the SDK hands the kit at login, and what the kit's requests read from it: the service id
 * is the app id, the NP token is the password and access token, the guid is the toy key.
 */
object SdkSettings {
    val instance: SdkSettings get() = this

    private var logListener: ((String?) -> Unit)? = null
    private var guid: String? = null
    private var npToken: String? = null
    private var serviceId: String = ""
    private var sdkUrl: String = ""
    private var platform = PlatformType.ANDROID
    private var sdkType = SdkType.TOY_SDK
    private var serverEnvironment = ServerEnvironment.PROD
    private var streamingEnabled = false
    private var surveyEnabled = false
    private var screenCaptureEnabled = false

    fun setLogListener(listener: (String?) -> Unit) { logListener = listener }
    fun log(message: String) { logListener?.invoke(message) }

    fun getGuid(): String? = guid
    fun setGuid(value: String) { guid = value }
    fun setNpToken(value: String) { npToken = value }
    fun setServiceId(value: String) { serviceId = value }
    fun setPlatform(value: PlatformType) { platform = value }
    fun setSdkType(value: SdkType) { sdkType = value }
    fun setServerEnvironment(value: ServerEnvironment) { serverEnvironment = value }
    fun setSdkUrl(value: String) { sdkUrl = value }
    fun setStreamingEnabled(value: Boolean) { streamingEnabled = value }
    fun setSurveyEnabled(value: Boolean) { surveyEnabled = value }
    fun setScreenCaptureEnabled(value: Boolean) { screenCaptureEnabled = value }

    fun getServerUrl(): String = sdkUrl
    fun baseUrl(): String = sdkUrl
    fun locale(): String = DeviceInfo.locale
    fun accessToken(): String? = npToken
    fun projectName(): String? = serviceId.ifEmpty { null }
    fun osType(): OsType = OsType.UNDEFINED
    fun pcSdkType(): PcSdkType = PcSdkType.UNDEFINED

    /** The game's user is logged in when the SDK has handed over both its guid and NP token. */
    fun isLoggedIn(): Boolean = !guid.isNullOrEmpty() && !npToken.isNullOrEmpty()
    fun isEnabled(): Boolean = streamingEnabled || surveyEnabled || screenCaptureEnabled
    fun isScreenCaptureEnabled(): Boolean = screenCaptureEnabled

    // Fields of the login request.
    fun appId(): String = serviceId
    fun password(): String = npToken.orEmpty()
    fun secret(): String = sdkType.name
    fun toyKey(): String = guid.orEmpty()
    fun toyState(): ServerEnvironment = serverEnvironment
    fun bSettingVoice(): Boolean = streamingEnabled

    /** Headers every mobile request carries besides user-code and project-name. */
    fun installMobileHeader(headers: HeadersBuilder) {
        headers.append("platform", platform.name)
        headers.append("sdk-type", sdkType.name)
        headers.append("server-environment", serverEnvironment.name)
        guid?.let { headers.append("guid", it) }
    }
}
