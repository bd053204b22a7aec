/*
 * Shows a localized caution dialog with cancel and purchase buttons and reports the user's choice
 * through two callbacks set by the caller. A purchase click fires the purchase callback and then
 * dismisses. A cancel click only dismisses, and the cancel callback is then sent from
 * dispatchResultOnTeardown if no result has gone out yet. Each callback is cleared before it runs,
 * so each fires at most once, and cancel is skipped after a purchase has been dispatched.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIStoreMultiQuantityPaymentCautionDialog : NUIDialogBase() {
    companion object {
        const val TAG = "NXPStoreMultiQuantityPaymentCautionDialog"

        /**
         * Only the theme goes into the arguments, so the callbacks must be set on the returned
         * instance through the setters.
         */
        fun newInstance(activity: Activity): NUIStoreMultiQuantityPaymentCautionDialog {
            val fragment = NUIStoreMultiQuantityPaymentCautionDialog()
            fragment.arguments = Bundle().apply {
                putInt(
                    "android:theme",
                    NUIDialogBase.getToyDefaultTheme(activity)
                )
            }
            return fragment
        }
    }

    private var cautionView: NUIStoreMultiQuantityPaymentCautionView? = null
    private var cancelButtonCallback: (() -> Unit)? = null
    private var purchaseButtonCallback: (() -> Unit)? = null
    /**
     * Set by either dispatch method; once it is true, teardown sends no cancel.
     */
    private var didDispatchResult: Boolean = false

    /**
     * The cancel button sends no callback directly; the cancel result comes from
     * dispatchResultOnTeardown.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.cancelButton) {
                dismiss()
            } else if (view.id == R.id.purchaseButton) {
                dispatchPurchase()
                dismiss()
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        return createView(inflater.context)
    }

    private fun createView(context: Context): View {
        val view = NUIStoreMultiQuantityPaymentCautionView(context).apply {
            // The text comes from a context localized by NUILocaleManager from the application
            // context, not from the view's own context.
            val localizedContext = NUILocaleManager.localizedContext(applicationContext)
            val cautionHeaderDescription =
                localizedContext.getString(R.string.npres_store_multi_quantity_caution_header_description)
            val headerDescription =
                localizedContext.getString(R.string.npres_store_multi_quantity_common_header_description)
            // The common header text comes first and the caution-specific text follows on a new
            // line.
            setHeaderDescription("$headerDescription\n$cautionHeaderDescription")
            setCautionDescription(localizedContext.getString(R.string.npres_store_multi_quantity_caution_description))
            setFooterDescription(localizedContext.getString(R.string.npres_store_multi_quantity_caution_footer_description))
            setCancelButtonText(localizedContext.getString(R.string.npres_cancel))
            setPurchaseButtonText(localizedContext.getString(R.string.npres_store_common_purchase))

            setOnClickListener(onSwallowClickListener)
        }
        cautionView = view
        return view
    }

    /**
     * Builds a fresh view for the new configuration and puts it in place as the dialog's content;
     * cautionView now points to the new view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dialog

        val view = createView(supportLayoutInflater.context)
        setDialogContentView(view)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun setCancelButtonCallback(callback: () -> Unit) {
        this.cancelButtonCallback = callback
    }

    fun setPurchaseButtonCallback(callback: () -> Unit) {
        this.purchaseButtonCallback = callback
    }

    private fun dispatchPurchase() {
        // The field is read and then cleared, so a second call finds null and returns without
        // invoking anything.
        val callback = this.purchaseButtonCallback ?: return
        this.purchaseButtonCallback = null
        this.didDispatchResult = true
        callback()
    }

    private fun dispatchCancel() {
        val callback = this.cancelButtonCallback ?: return
        this.cancelButtonCallback = null
        this.didDispatchResult = true
        callback()
    }

    /**
     * If no result has been dispatched, dismissing ends in the cancel callback, provided one was
     * set.
     */
    override fun dispatchResultOnTeardown() {
        if (this.didDispatchResult) {
            return
        }
        dispatchCancel()
    }
}
