/*
 * Web view client for the Turnstile page: it sends Cloudflare site links to an external browser,
 * leaves blank URLs unhandled, and passes every other URL to the base client.
 */
package com.callalin.platform.ui.auth.turnstile

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebViewClient

class NUITurnstileWebViewClient(context: Context) : NUIWebViewClient(context) {
    private fun openExternalBrowser(url: String) {
        try {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK is needed because the context may not be an Activity; a failed start, such
            // as having no app to handle the URL, is logged instead of thrown.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            ToyLog.e(
                Web.WEB_VIEW,
                "Exception while opening browser: $e"
            )
        }
    }
    override fun handleUrl(url: String, action: BrowserAction): Boolean {
        ToyLog.dd(
            "handleUrl: $url"
        )
        return when {
            url.isBlank() -> false

            // Returns true after launching the browser, marking the URL as handled here.
            url.contains("https://www.cloudflare.com") -> {
                openExternalBrowser(url)
                true
            }

            else -> super.handleUrl(url, action)
        }
    }
}
