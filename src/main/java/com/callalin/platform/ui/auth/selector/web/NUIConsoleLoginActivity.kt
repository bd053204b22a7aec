/*
 * Hosts one Custom Tabs session for the console login and passes back what the browser returns.
 * onCreate takes the browser package and URL out of the launching intent. The first onResume opens
 * the tab through a one-shot task queue. A redirect back into this activity arrives in
 * onNewIntent, and its URI is returned as RESULT_OK under KEY_RESULT_URI. A later resume without
 * such a redirect ends with RESULT_CANCELED after a short wait, and missing inputs end in a retry
 * dialog instead.
 */
package com.callalin.platform.ui.auth.selector.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 콘솔 로그인 Custom Tabs 를 실행하기 위한 임시 Activity.
 *
 * 수신한 uri 를 result uri string 으로 변환하고 [Activity.setResult] 로 결과 전송 후 [Activity.finish]
 *
 * 패키지명 또는 URL 이 비어 있는 경우 사용자에게 재시도를 권유하는 메시지 다이얼로그를 표시한 뒤,
 * 확인 또는 취소 시 [Activity.finish]
 *
 * [Activity.onDestroy] 에서 [Activity.RESULT_CANCELED] 결과를 설정
 */
internal class NUIConsoleLoginActivity : Activity() {

    companion object {
        /**
         * These keys are shared with NUIConsoleWebLoginSelector, which writes the two input extras
         * and reads KEY_RESULT_URI from the result intent.
         */
        const val KEY_PACKAGE_NAME = "CustomTabsPackageName"
        const val KEY_URL = "TargetURL"
        const val KEY_RESULT_URI = "ResultUri"
    }

    private var customTabsPackageName: String? = null
    private var targetUrlString: String? = null

    private var isCalledOnNewIntent: Boolean = false

    /**
     * Holds exactly one task, so only the first resume with valid inputs opens the tab; later
     * resumes find the queue empty.
     */
    private val taskQueue: Queue<() -> Unit> = LinkedList<() -> Unit>().apply {
        add { launchCustomTabs() }
    }

    // region Override Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.apply {
            customTabsPackageName = getStringExtra(KEY_PACKAGE_NAME)
            targetUrlString = getStringExtra(KEY_URL)

            // Removed after being copied into the fields, so later reads of this intent no longer
            // see them.
            removeExtra(KEY_PACKAGE_NAME)
            removeExtra(KEY_URL)
        }
    }

    override fun onResume() {
        super.onResume()
        if (customTabsPackageName.isNullOrEmpty() || targetUrlString.isNullOrEmpty()) {
            NUIAlertDialog(this).apply {
                NUILocaleManager.localizedContext(applicationContext).apply {
                    setMessage(getString(R.string.npres_login_customTab_retry_message))
                    setPositiveButton(getString(R.string.confirm)) {
                        finish()
                    }
                    setOnCancelListener {
                        finish()
                    }
                }
            }.show()
            return
        }

        // Custom Tabs 가 결과 없이 닫힌 경우, 잠시 기다린 뒤 onNewIntent 가 없으면 취소로 종료
        taskQueue.poll()?.invoke() ?: run {
            MainScope().launch {
                delay(500)
                // Set by onNewIntent; when the redirect was handled there, the activity is already
                // finishing with RESULT_OK and this cancel is skipped.
                if (isCalledOnNewIntent.not()) {
                    setResult(Activity.RESULT_CANCELED, Intent())
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        setResult(Activity.RESULT_CANCELED, Intent())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        isCalledOnNewIntent = true
        ToyLog.dd("NUIConsoleLoginActivity.onNewIntent intent:${intent?.data}")
        intent?.data?.let { handleUri(it) }
    }

    // endregion

    private fun launchCustomTabs() {
        CustomTabsIntent.Builder().build().apply {
            intent.setPackage(customTabsPackageName)
        }.launchUrl(this@NUIConsoleLoginActivity, targetUrlString.orEmpty().toUri())
    }

    private fun handleUri(uri: Uri) {
        ToyLog.dd("NUIConsoleLoginActivity, return uri:$uri")
        Intent().apply {
            putExtra(
                KEY_RESULT_URI,
                uri.toString()
            )
        }.let {
            setResult(RESULT_OK, it)
        }
        finish()
    }
}
