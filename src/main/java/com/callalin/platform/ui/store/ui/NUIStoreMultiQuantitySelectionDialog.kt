/*
 * Shows a localized dialog where the user picks a quantity and then purchases or cancels,
 * reporting the outcome through callbacks set by the caller. The maximum quantity travels in the
 * fragment arguments. It is applied to NUIStoreMultiQuantitySelectionView each time the view is
 * built, including rebuilds on configuration change. A purchase click passes the view's current
 * quantity to the purchase callback before dismissing. A cancel click only dismisses, and the
 * cancel callback is then sent from dispatchResultOnTeardown unless a result was already
 * dispatched. Each callback is cleared before it runs, so each fires at most once.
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
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIStoreMultiQuantitySelectionDialog : NUIDialogBase() {
    companion object {
        const val TAG = "NXPStoreMultiQuantitySelectionDialog"

        private const val KEY_MAX_QUANTITY = "maxQuantity"

        /**
         * maxQuantity is stored as given; the range check happens only when createView reads it
         * back.
         */
        fun newInstance(activity: Activity, maxQuantity: Int): NUIStoreMultiQuantitySelectionDialog {
            val fragment = NUIStoreMultiQuantitySelectionDialog()
            fragment.arguments = Bundle().apply {
                putInt(
                    "android:theme",
                    NUIDialogBase.getToyDefaultTheme(activity)
                )
                putInt(KEY_MAX_QUANTITY, maxQuantity)
            }
            return fragment
        }
    }

    /**
     * The click listener reads this field, and that listener is attached only to a view that
     * createView has already assigned here, so the field is set before any click.
     */
    private lateinit var selectionView: NUIStoreMultiQuantitySelectionView
    private var cancelButtonCallback: (() -> Unit)? = null
    private var purchaseButtonCallback: ((Int) -> Unit)? = null
    private var didDispatchResult: Boolean = false

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.cancelButton) {
                dismiss()
            } else if (view.id == R.id.purchaseButton) {
                // The quantity is read at click time, so the callback gets whatever value the view
                // holds at that moment.
                dispatchPurchase(selectionView.quantity)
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
        val view = NUIStoreMultiQuantitySelectionView(context).apply {
            val localizedContext = NUILocaleManager.localizedContext(applicationContext)
            val cautionHeaderDescription =
                localizedContext.getString(R.string.npres_store_multi_quantity_selection_header_description)
            val headerDescription =
                localizedContext.getString(R.string.npres_store_multi_quantity_common_header_description)
            setHeaderDescription("$headerDescription\n$cautionHeaderDescription")

            setQuantityLabel(localizedContext.getString(R.string.npres_store_common_quantity_label))
            setCancelButtonText(localizedContext.getString(R.string.npres_cancel))
            setPurchaseButtonText(localizedContext.getString(R.string.npres_store_common_purchase))

            setOnClickListener(onSwallowClickListener)

            // Only values from 1 through 9 are applied. For example, 12, 0 or a missing key
            // (getInt then returns 0) leave the view's own maximum unchanged.
            val maxQuantity = arguments.getInt(KEY_MAX_QUANTITY)
            if (1 <= maxQuantity && maxQuantity < 10) {
                setMaxQuantity(maxQuantity)
            }
        }

        selectionView = view
        return view
    }

    /**
     * The rebuilt view replaces selectionView and the dialog content, so a purchase after the
     * change reads its quantity from the new view.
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

    fun setPurchaseButtonCallback(callback: (Int) -> Unit) {
        this.purchaseButtonCallback = callback
    }

    private fun dispatchPurchase(quantity: Int) {
        // The field is read and then cleared, so a repeated purchase click cannot invoke the
        // callback a second time.
        val callback = this.purchaseButtonCallback ?: return
        this.purchaseButtonCallback = null
        this.didDispatchResult = true
        callback(quantity)
    }

    private fun dispatchCancel() {
        val callback = this.cancelButtonCallback ?: return
        this.cancelButtonCallback = null
        this.didDispatchResult = true
        callback()
    }

    /**
     * If no result has been dispatched, any dismissal ends in the cancel callback, provided one
     * was set.
     */
    override fun dispatchResultOnTeardown() {
        if (this.didDispatchResult) {
            return
        }
        dispatchCancel()
    }
}
