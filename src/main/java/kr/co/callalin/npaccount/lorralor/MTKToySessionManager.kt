/*
 * Session observer that, on every session change or update, re-reads configuration and feature
 * usage and logs the user into ScreenCaptureManager when a user id, token, service id and at least
 * one enabled feature are all present. isReady reflects the outcome of the most recent attempt and
 * is read by MTKSDK to gate its calls.
 */
package kr.co.callalin.npaccount.lorralor

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.toylog.ToyLog

import app.capture.ScreenCaptureManager

internal class MTKToySessionManager : NXPToySessionObserver {
    /**
     * The Live server environment maps to "prod"; every other environment maps to "debug".
     */
    private fun env(): String =
        if (NXPApplicationConfigManager.getInstance().serverEnvironment ==
            NXPApplicationConfigInterface.ServerEnvironment.Live
        ) {
            "prod"
        } else {
            "debug"
        }

    var isReady = false
        private set

    private fun serverURL(): String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Lorralor)
    private fun serviceID(): String = NXPApplicationConfigManager.getInstance().serviceId

    private fun login(session: NXToySession?) {
        // A fresh MTKUsage per login means the feature flags are re-read from NUIService on each
        // session event.
        val usage = MTKUsage()
        val serviceId = serviceID()
        val guid = session?.userId
        val npToken = session?.nptoken

        val serverUrl = serverURL()
        val environment = env()

        ToyLog.dd(
            "MTKSDK - toyInitialize (" +
                "serviceId : $serviceId, " +
                "guid : $guid, " +
                "npToken : ${if (npToken.isNullOrEmpty()) npToken else "***"}, " +
                "serverURL : $serverUrl, " +
                "lorralorUsage : $usage, " +
                "environment : $environment" +
                ")"
        )

        // Example: user id "u1" and a token present but all three usage flags false makes
        // serviceAvailable false, so isReady becomes false and login is skipped, even if an
        // earlier login had succeeded.
        if (guid.isNullOrEmpty() || npToken.isNullOrEmpty() || !(serviceId.isNotEmpty() && usage.serviceAvailable())) {
            this.isReady = false
            return
        }

        ScreenCaptureManager.login(
            servicePrefix = serviceId,
            userKey = guid,
            oAuthKey = npToken,
            serverUrl = serverUrl,
            useStreaming = usage.useStreaming,
            useSurvey = usage.useSurvey,
            useScreenshot = usage.useScreenshot,
            environment = environment
        )
        // Set only after login returns, so an exception from login leaves the previous isReady
        // value.
        this.isReady = true
    }

    override fun onChange(session: NXToySession?) {
        this.login(session)
    }

    override fun onUpdate(session: NXToySession) {
        this.login(session)
    }
}
