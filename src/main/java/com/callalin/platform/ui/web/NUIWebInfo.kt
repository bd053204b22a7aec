package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * What a web dialog shows (NUIWeb.showWeb): the page, its title bar, and how it is loaded. It
 * travels to the dialog as JSON; the scheme actions are handed over on the side.
 */
class NUIWebInfo @JvmOverloads constructor(
    var url: String = "",
    useTitleBar: Boolean = true
) {
    var title: String? = null
    var hasTitleBar: Boolean = useTitleBar
    /** Reaching a URL that contains this ends the dialog on back. */
    var completionUrl: String? = null
    /** When set, the page is loaded with a POST of this body. */
    var postData: String? = null
    var headers: MutableMap<String, String>? = mutableMapOf()
    /** Event pages are loaded with the session's x-toy-* headers. */
    var isEventWeb: Boolean = false
    /** The page is opened through the in-sign SSO URL with the session's token. */
    var inSignSSO: Boolean = false
    var isBackButtonHidden: Boolean = false
    var mediaPlaybackRequiresUserGesture: Boolean = true

    @Transient
    var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    fun addSchemeAction(scheme: String, schemeActionListener: NUIWebSchemeActionListener) {
        schemeActions[scheme] = NUISchemeAction(scheme, schemeActionListener)
    }
}
