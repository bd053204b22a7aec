/*
 * Shows a yes/no agreement prompt for a settlement-fund item and, on yes, hands off to
 * NUIFundsSettlementItemConfirmDialog for the purchase confirmation. newInstance stores the item
 * name, details and price in the arguments; createView reads them back, and
 * showSettlementFundItemConfirm forwards them with the policy terms to the item dialog. That
 * dialog's result is routed through this dialog's handleResult, so the caller's listener receives
 * the item dialog's outcome and this dialog is dismissed along with it. The no and close buttons
 * send disagree and user-cancel codes instead.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundParentConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIFundsSettlementParentConfirmDialog :
    NUIDialogBase(),
    NUIProgressView<NUIProgressBar> {
    companion object {
        internal const val TAG = "NUIFundsSettlementParentConfirmDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String,
        ): NUIFundsSettlementParentConfirmDialog {
            val fragment = NUIFundsSettlementParentConfirmDialog()
            val args =
                Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putString(KEY_ITEM_NAME, itemName)
                    putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
                    putString(KEY_TOTAL_PRICE, totalPrice)
                }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Strings are read through this Japanese-localized context; it is assigned in createView, so
     * button handlers that use it only run after the view exists.
     */
    private lateinit var context: Context
    /**
     * Unlike the item dialog, never cleared, so each handleResult call invokes it again.
     */
    private var resultListener: ((NXToyResult) -> Unit)? = null

    /**
     * Held so they can be passed on to the item dialog; itemName also fills the description text.
     */
    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    private var totalPrice: String = ""
    /**
     * Must be set before the yes button is pressed, since it is forwarded as-is at that moment.
     */
    private var policyTerms: List<NXToyTerm> = emptyList()

    override val progressView: NUIProgressBar by
        lazy {
            NUIProgressBar(activity).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                visibility = View.GONE
            }
        }

    fun setResultListener(listener: (NXToyResult) -> Unit) {
        resultListener = listener
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    /**
     * Invokes the listener directly, without clearing it, then dismisses; this class defines no
     * teardown dispatch, so closing it by other means sends no result from here.
     */
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }

    /**
     * Builds a new item dialog on each press; its single result comes back through handleResult,
     * reaching the caller's listener and dismissing this dialog as well.
     */
    private fun showSettlementFundItemConfirm() {
        val activity = activity
        val itemConfirmDialog =
            NUIFundsSettlementItemConfirmDialog.newInstance(
                activity,
                itemName,
                itemDetailsList,
                totalPrice,
            )
        itemConfirmDialog.setResultListener { handleResult(it) }
        itemConfirmDialog.setPolicyTerms(policyTerms)
        itemConfirmDialog.showDialog(activity, NUIFundsSettlementItemConfirmDialog.TAG)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View? {
        val view =
            inflater.inflate(
                R.layout.nui_settlement_fund_parent_confirm_view,
                container,
                false,
            ) as NUISettlementFundParentConfirmView

        context =
            NUILocaleManager.localizedContext(
                applicationContext,
                NXPLocale.LOCALE.JA_JP,
            )

        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        view.setTitle(context.getString(R.string.npsettlementfund_minor_agree_title))
        // itemName is passed as both format arguments of the description string.
        view.setDescriptionText(
            context
                .getString(R.string.npsettlementfund_minor_agree_desc)
                .format(itemName, itemName),
        )
        view.setYesButton(
            context.getString(R.string.yes),
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    showSettlementFundItemConfirm()
                }
            },
        )
        view.setNoButton(
            context.getString(R.string.no),
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    // Disagreement uses SETTLEMENT_FUND_DISAGREE with the same GetPolicyList tag
                    // the item dialog puts on success, so a receiver tells the two apart by code.
                    val result =
                        NXToyResult(
                            NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.code,
                            "Not agree",
                            "Not agree",
                        )
                    result.requestTag = NXToyRequestTag.GetPolicyList.value
                    handleResult(result)
                    this@NUIFundsSettlementParentConfirmDialog.dismiss()
                }
            },
        )

        view.setOnCloseButtonClickListener(
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    // Closing sends the user-cancel code, the same code the item dialog uses for
                    // its own close.
                    val result =
                        NXToyResult(
                            NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                            "user cancel",
                            "user cancel",
                        )
                    handleResult(result)
                }
            },
        )

        view.setOnBackButtonClickListener(
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    // Back delegates to onBackPressed; no result is sent from this handler.
                    onBackPressed()
                }
            },
        )

        return view
    }
}
