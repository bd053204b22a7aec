/*
 * Drives an in-app web screen by publishing actions to a state flow that the screen fragment
 * created in show receives. Assigning request or webSettings publishes LOAD or SETTING; show adds
 * the fragment, then loads; close and goBack publish CLOSE and GO_BACK. Being a state flow, it
 * holds only the latest action.
 */
package com.callalin.platform.ui.board

import android.app.Activity

import androidx.annotation.UiThread

import com.callalin.platform.ui.web.NUIInAppWebFragment
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NUIInAppWeb {
    /**
     * Starts as IDLE, so a fresh collector sees no command until one is set.
     */
    internal val screenActionFlow: MutableStateFlow<NUIInAppWebScreenAction> = MutableStateFlow(NUIInAppWebScreenAction.IDLE)

    var closeListener : (()->Unit)? = null

    var webSettings : NUIWebSettings = NUIWebSettings()
        set(value) {
            field = value
            screenActionFlow.value = NUIInAppWebScreenAction.SETTING(value)
        }

    /// 뷰 리스너
    var webViewListener : NUIWebViewListener? = null

    /// 뒤로 가기 가능 여부.
    var canGoBack : Boolean = false

    /// 로드할 타깃 주소
    var request: NUIWebURLRequest = NUIWebURLRequest("about:blank")
        set(value) {
            field = value
            screenActionFlow.value = NUIInAppWebScreenAction.LOAD(value)
        }

    fun load(url: String) {
        // Reuses the current request object, changing only its url, so its other fields carry over
        // to the new load.
        val request = request
        request.url = url
        this.load(request)
    }

    fun load(request: NUIWebURLRequest) {
        this.request = request
    }

    @UiThread
    fun show(activity: Activity, url: String) {
        this.show(activity, NUIWebURLRequest(url))
    }

    @UiThread
    fun show(activity: Activity, request: NUIWebURLRequest) {
        MainScope().launch {
            // The fragment gets this instance, so it can read the flow and its listeners.
            val fragment = NUIInAppWebFragment.newInstance(this@NUIInAppWeb)
            activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment, webSettings.tag).commit()

            this@NUIInAppWeb.request = request
            screenActionFlow.value = NUIInAppWebScreenAction.LOAD(request)
        }
    }

    /**
     * Returns the property unchanged; nothing in this class updates it.
     */
    fun canGoBack(): Boolean {
        return canGoBack
    }

    fun close() {
        screenActionFlow.value = NUIInAppWebScreenAction.CLOSE
    }

    fun goBack() {
        screenActionFlow.value = NUIInAppWebScreenAction.GO_BACK
    }
}
