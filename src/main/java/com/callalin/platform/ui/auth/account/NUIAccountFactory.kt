package com.callalin.platform.ui.auth.account

import android.app.Activity
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment

/**
 * The account of the signed-in user for the authentication environment; null where the
 * environment has no account of its own to delete or look up.
 */
object NUIAccountFactory {
    @JvmStatic
    fun getAccount(activity: Activity, environment: NXPAuthenticationEnvironment): NUIAccount? {
        val session = NXToySessionManager.getInstance().session
        return when (environment) {
            NXPAuthenticationEnvironment.KRPC -> NUIKrpcAccount(activity, session)
            NXPAuthenticationEnvironment.ARENA -> NUIArenaAccount(activity, session)
            NXPAuthenticationEnvironment.MINTROCKET -> NUIMintRocketAccount(activity, session)
            else -> null
        }
    }
}
