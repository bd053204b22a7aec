package com.callalin.platform.ui.board

/**
 * The JavaScript bridge an event-builder page calls ("Neon"). Each getter answers by calling the
 * page's callback function with a JSON object.
 */
interface NUIEventBuilderJSInterface {
    /** The script that calls the page's callback with params (a JSON object). */
    fun makeJavaScript(callback: String, params: String): String = "$callback($params);"

    fun openLink(linkOptions: String, callback: String)

    fun getUserInfo(callback: String)

    fun getBillingMeta(callback: String)

    fun getBillingServicePayload(callback: String)

    fun getOptionalInfo(callback: String)

    fun getLocale(callback: String)

    fun getServerRegion(callback: String)

    /** state "1" hides the placement for the rest of the UTC day, "0" shows it again. */
    fun doNotShowToday(placementSlug: String, state: String, callback: String)

    fun errorCallback(errorCode: String, message: String?, reqId: String?)

    fun setCloseButtonImage(imageUrl: String)

    fun setCloseButtonLayout(anchor: String, offsetX: Int, offsetY: Int, width: Int, height: Int)
}
