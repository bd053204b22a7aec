package kr.co.callalin.npaccount.web

import android.graphics.Rect

/**
 * The settings of an engine in-app web view as JSON: its margins and its tag.
 */
class NXPWebSettings {
    var margins: Rect = Rect()
    var tag: String = "DefaultWeb"
}
