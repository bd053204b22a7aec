/*
 * Drives a LINE web login in a Custom Tab and reports the redirect back as a plain activity
 * result. onCreate reads an optional browser package from the launch intent and builds
 * NUILineWebOAuthDataHandler, which supplies the login URI and parses the redirect into a bundle.
 * The first onResume opens the tab, a flag kept in saved state prevents reopening, and any later
 * resume starts a 500 ms coroutine that finishes with result 0 unless onNewIntent has run.
 * onNewIntent finishes with 200 and the parsed bundle when it holds both an access token and an
 * id, and with 400 otherwise.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NUILineWebOAuthCustomTabActivity : Activity() {

    /**
     * Set before the tab is launched, so a later resume takes the wait-and-cancel branch. It is
     * restored in onRestoreInstanceState.
     */
    private var hasOpenedBrowserAlready = false
    /**
     * Built in onCreate, which runs before onResume and onNewIntent use it.
     */
    private lateinit var dataHandler: NUILineWebOAuthDataHandler
    private var isCalledOnNewIntent = false

    /**
     * Stays empty when the extra is absent. The tab then opens in whatever browser the system
     * resolves.
     */
    private var browserPackageName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        browserPackageName = intent.getStringExtra(KEY_PACKAGE_NAME) ?: ""

        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onCreate(), hashcode: ${this.hashCode()}")

        dataHandler = NUILineWebOAuthDataHandler(applicationContext)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Set before the data check, so the delayed check in onResume will not finish the activity
        // after this point even if no data arrives.
        isCalledOnNewIntent = true
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onNewIntent(), hashcode: ${this.hashCode()}")

        // With a null intent or no data URI, no result is set and the activity is not finished
        // here.
        intent?.data?.let {
            val bundle = dataHandler.createLoginResult(it)
            // Both keys are required, and they are the same keys that NUILineLogin.signIn reads.
            if (bundle.containsKey("KEY_ACCESSTOKEN") && bundle.containsKey("KEY_ID")) {
                Intent().let {
                    // Callers find the parsed bundle under the "bundle" extra.
                    it.putExtra("bundle", bundle)
                    setResult(200, it)
                }
                finish()
            } else {
                setResult(400, Intent())
                finish()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onRestoreInstanceState(), hashcode: ${this.hashCode()}")
        // A missing key reads as false.
        hasOpenedBrowserAlready = savedInstanceState.getBoolean(KEY_CUSTOM_TAB_OPENED)
    }

    override fun onResume() {
        super.onResume()
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onResume(), hashcode: ${this.hashCode()}, hasOpenedBrowserAlready: $hasOpenedBrowserAlready, packageName: $browserPackageName")

        if (!hasOpenedBrowserAlready) {
            hasOpenedBrowserAlready = true

            val customTabsIntent = CustomTabsIntent.Builder().build()

            // A blank package leaves the intent unpinned, so the default Custom Tabs browser
            // handles the URL.
            if (browserPackageName.isNotBlank()) {
                customTabsIntent.intent.setPackage(browserPackageName)
            }

            customTabsIntent.launchUrl(this, dataHandler.createLoginUri())
        } else {
            // Returned from the browser: cancel unless onNewIntent arrives shortly.
            CoroutineScope(Dispatchers.Main).launch {
                delay(500L)

                // The flag is checked after the delay rather than the coroutine being cancelled.
                // Each resume launches its own check.
                if (!isCalledOnNewIntent) {
                    // Result 0 is what NUILineLogin maps to the user-cancelled error.
                    setResult(0, Intent())
                    finish()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onSaveInstanceState(), hashcode: ${this.hashCode()}")
        // Persists the flag so a recreated instance does not open a second tab.
        outState.putBoolean(KEY_CUSTOM_TAB_OPENED, hasOpenedBrowserAlready)
    }

    companion object {
        const val KEY_CUSTOM_TAB_OPENED = "keyCustomTabOpened"

        /**
         * Intent extra that lets the caller pick the browser package used for the tab.
         */
        const val KEY_PACKAGE_NAME = "keyBrowserPackageName"
    }
}
