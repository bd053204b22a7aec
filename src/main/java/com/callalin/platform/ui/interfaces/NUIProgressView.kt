package com.callalin.platform.ui.interfaces

import android.view.View

/**
 * An NUIProgress whose overlay is one view: showing it makes the view visible, hiding it makes it
 * gone.
 */
interface NUIProgressView<T : View> : NUIProgress {
    val progressView: T

    override fun showProgress() {
        progressView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressView.visibility = View.GONE
    }

    override fun isShowingProgress(): Boolean = progressView.visibility == View.VISIBLE
}
