package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core_ktx.core.log.ToyLog

/**
 * Receives the NX Play app's answer on the "{appId}.nexonplaylogin" scheme and hands it to the
 * waiting NUINexonPlay login as a local broadcast (action: NUINexonPlay's canonical name, extra
 * "bundle" with requestId, token, loginType, email and error), then closes.
 */
class NUINexonPlayLoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        ToyLog.dd("NUINexonPlayLoginActivity onCreate, uri: $uri")
        val bundle = bundleOf()
        if (uri != null && uri.isHierarchical) {
            for (key in listOf("requestId", "token", "loginType", "email")) {
                uri.getQueryParameter(key)?.also { bundle.putString(key, it) }
            }
            bundle.putBoolean("error", uri.getBooleanQueryParameter("error", false))
        } else {
            bundle.putBoolean("error", true)
        }
        val result = Intent(NUINexonPlay::class.java.canonicalName).putExtra("bundle", bundle)
        LocalBroadcastManager.getInstance(this).sendBroadcast(result)
        finish()
    }
}
