/*
 * Passes string-based calls through to a GSInAppWeb, and every call does nothing when the web
 * instance is null. JSON request and settings strings are decoded with NXPJsonUtil inside
 * runCatching, so a decode failure never escapes to the caller. In a decoded request, each scheme
 * action is replaced with a lambda that calls the supplied listener. A request that cannot be
 * decoded falls back to about:blank. create builds the web from settings JSON, and the event
 * setters wrap a GSWebListener so that each web callback reaches it.
 */
package kr.co.callalin.npaccount.jnisupport

import android.app.Activity

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.GSInAppWeb
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.NXPWebSettings
import kr.co.callalin.npaccount.web.listener.GSWebListener

object GSWebJNISupport {
    /**
     * Any of these leaves request null, so the web shows about:blank: a null or empty
     * requestString, a null decode result, or an exception anywhere in the runCatching block. For
     * example, "{bad" shows about:blank.
     */
    fun showWithRequest(
        web: GSInAppWeb?,
        activity: Activity,
        requestString: String?,
        listener: NXPWebSchemeActionListener?,
    ) {
        var request: GSInAppWebRequestInfo? = null
        if (!requestString.isNullOrEmpty()) {
            kotlin.runCatching {
                val requestInfo = NXPJsonUtil.fromObject<GSInAppWebRequestInfo>(requestString)
                val schemeActions = requestInfo?.schemeActions
                if (listener != null && schemeActions != null) {
                    // Every scheme action is forwarded to the given listener.
                    schemeActions.entries.forEach { entry ->
                        entry.setValue { scheme, schemeData -> listener.actionPerformed(scheme, schemeData) }
                    }
                }
                // Assigned only after the scheme actions are rewritten, so a failure while
                // rewriting discards the whole decoded request.
                request = requestInfo
            }
        }
        web?.showWithRequest(activity, request ?: GSInAppWebRequestInfo("about:blank"))
    }

    /**
     * Decodes like showWithRequest, but only a null string skips parsing, so an empty string still
     * goes to NXPJsonUtil. The request is then loaded into the existing web instead of shown in an
     * activity.
     */
    fun loadRequest(
        web: GSInAppWeb?,
        requestString: String? = "{}",
        listener: NXPWebSchemeActionListener? = null,
    ) {
        var request: GSInAppWebRequestInfo? = null
        requestString?.let { jsonString ->
            kotlin.runCatching {
                val requestInfo = NXPJsonUtil.fromObject<GSInAppWebRequestInfo>(jsonString)
                val schemeActions = requestInfo?.schemeActions
                if (listener != null && schemeActions != null) {
                    // Every scheme action is forwarded to the given listener.
                    schemeActions.entries.forEach { entry ->
                        entry.setValue { scheme, schemeData -> listener.actionPerformed(scheme, schemeData) }
                    }
                }
                request = requestInfo
            }
        }
        web?.loadWithRequest(request ?: GSInAppWebRequestInfo("about:blank"))
    }

    fun loadUrl(
        web: GSInAppWeb?,
        url: String? = "",
    ) {
        // A null url becomes an empty string here, not about:blank as in showWithUrl.
        web?.loadWithRequest(GSInAppWebRequestInfo(url ?: ""))
    }

    fun showWithUrl(
        web: GSInAppWeb?,
        activity: Activity,
        url: String? = "about:blank",
    ) {
        web?.showWithRequest(activity, GSInAppWebRequestInfo(url ?: "about:blank"))
    }

    /**
     * Returns false when web is null.
     */
    fun canGoBack(web: GSInAppWeb?): Boolean = web?.canGoBack() ?: false

    fun close(web: GSInAppWeb?) {
        web?.close()
    }

    /**
     * runCatching and let are inline, so the return inside let exits create itself and yields a
     * web built from the decoded margins and tag. An empty string, a null decode or a thrown
     * exception falls through to the default constructor.
     */
    fun create(webSettingsStr: String): GSInAppWeb {
        if (webSettingsStr.isNotEmpty()) {
            kotlin.runCatching {
                NXPJsonUtil.fromObject<NXPWebSettings>(webSettingsStr)?.let { settings ->
                    return GSInAppWeb(settings.margins, settings.tag)
                }
            }
        }
        return GSInAppWeb()
    }

    /**
     * Only marginSetting and tag are serialised. A null web or any exception gives "{}".
     */
    fun getWebSettings(web: GSInAppWeb?): String = kotlin.runCatching {
        web?.let {
            NXPJsonUtil.toJsonString(
                NXPWebSettings().apply {
                    margins = it.marginSetting
                    tag = it.tag
                }
            ).orEmptyJsonString()
        } ?: "{}"
    }.getOrDefault("{}")

    fun goBack(web: GSInAppWeb?) {
        web?.goBack()
    }

    fun setCloseListener(web: GSInAppWeb?, listener: NPCloseListener?) {
        web?.setOnCloseListener(listener)
    }

    /**
     * The wrapper is registered even when listener is null; events then arrive and are dropped.
     * The other event setters below follow the same pattern.
     */
    fun setOnEnteredFullscreenListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnEnteredFullscreenListener { result ->
            listener?.onResult(result)
        }
    }

    fun setOnExitedFullscreenListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnExitedFullscreenListener { result ->
            listener?.onResult(result)
        }
    }

    fun setOnFinishedLoadingListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnFinishedLoadingListener { result ->
            listener?.onResult(result)
        }

    }

    fun setOnReceivedErrorListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnReceivedErrorListener { result ->
            listener?.onResult(result)
        }

    }

    fun setOnStartedLoadingListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnStartedLoadingListener { result ->
            listener?.onResult(result)
        }

    }

    /**
     * Only margins are applied and the tag is left as it is. A null decode makes !! throw, which
     * runCatching swallows, so marginSetting stays unchanged.
     */
    fun setWebSettings(web: GSInAppWeb?, settingsStr: String?) {
        web?.let {
            kotlin.runCatching {
                it.marginSetting = NXPJsonUtil.fromObject<NXPWebSettings>(settingsStr.orEmptyJsonString())!!.margins
            }
        }
    }

    /**
     * Private helpers that route directly to show and load on the instance.
     */
    private fun GSInAppWeb.showWithRequest(activity: Activity, request: GSInAppWebRequestInfo) {
        show(activity, request)
    }

    private fun GSInAppWeb.loadWithRequest(request: GSInAppWebRequestInfo) {
        load(request)
    }
}
