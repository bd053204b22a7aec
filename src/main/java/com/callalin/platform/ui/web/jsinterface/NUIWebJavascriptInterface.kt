package com.callalin.platform.ui.web.jsinterface

/**
 * An object added to web pages as a JavaScript interface under its name.
 */
interface NUIWebJavascriptInterface {
    val name: String
}
