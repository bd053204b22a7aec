/*
 * Shows the final purchase confirmation for a settlement-fund item: the item details, the total
 * price and policy term links, plus a purchase button that opens a yes/no alert. Callers build it
 * with newInstance, which packs the values into the arguments bundle. They then call
 * setResultListener and setPolicyTerms before it is shown, because createView reads the arguments
 * and adds the term rows once. Every outcome goes through dispatchResult, which clears the
 * listener before calling it, so the listener gets at most one result: success from the alert's
 * yes button, or a user-cancel code from the close button or from dispatchResultOnTeardown.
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
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundItemConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIFundsSettlementItemConfirmDialog :
    NUIDialogBase(),
    NUIProgressView<NUIProgressBar> {
    companion object {
        internal const val TAG = "NUIFundsSettlementItemConfirmDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String,
        ): NUIFundsSettlementItemConfirmDialog {
            val fragment = NUIFundsSettlementItemConfirmDialog()
            val args =
                Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putString(KEY_ITEM_NAME, itemName)
                    // The list is copied into an ArrayList because Bundle.putStringArrayList
                    // accepts only that type; the theme from getToyDefaultTheme sits in the same
                    // bundle under android:theme.
                    putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
                    putString(KEY_TOTAL_PRICE, totalPrice)
                }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Strings are read through this Japanese-localized context, not the fragment's own; it is
     * assigned in createView, so anything reading it, such as onConfirm, must run after the view
     * exists.
     */
    private lateinit var context: Context
    /**
     * Set to null by dispatchResult on the first delivery, so a listener fires at most once.
     */
    private var resultListener: ((NXToyResult) -> Unit)? = null

    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    private var totalPrice: String = ""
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
     * Lazy, so the joined text is fixed at its first read; createView reads it only after
     * itemDetailsList is loaded from the arguments. Example: details A and B give A, a blank line,
     * then B.
     */
    private val itemsString: String by lazy {
        itemDetailsList.joinToString("\n\n")
    }

    /**
     * Clears the field before invoking, so a second call, for example a button result followed by
     * teardown, finds null and returns without delivering anything.
     */
    private fun dispatchResult(result: NXToyResult) {
        val listener = resultListener ?: return
        resultListener = null
        listener(result)
    }

    /**
     * Dismisses only after delivery, so any later dispatchResultOnTeardown call finds no listener
     * and sends nothing.
     */
    private fun handleResult(result: NXToyResult) {
        dispatchResult(result)
        dismiss()
    }

    /**
     * The alert joins the details with single newlines, unlike the blank-line separation on the
     * main view, and formats them with totalPrice into the confirm description. The no button gets
     * no listener, so no result is dispatched from it.
     */
    private fun onConfirm() {
        val activity = activity
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(
            context.getString(R.string.npsettlementfund_item_confirm_desc).format(
                itemDetailsList.joinToString("\n"),
                totalPrice,
            ),
        )

        dialog.setPositiveButton(
            context.getString(R.string.yes),
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    // Code 0 with empty messages is the success result, tagged with the
                    // GetPolicyList request tag.
                    val result = NXToyResult(0, "", "")
                    result.requestTag = NXToyRequestTag.GetPolicyList.value
                    handleResult(result)
                }
            },
        )
        dialog.setNegativeButton(context.getString(R.string.no), null)

        dialog.show()
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View? {
        val view =
            inflater.inflate(
                R.layout.nui_settlement_fund_item_confirm_view,
                container,
                false,
            ) as NUISettlementFundItemConfirmView

        context =
            NUILocaleManager.localizedContext(
                applicationContext,
                NXPLocale.LOCALE.JA_JP,
            )

        // Missing arguments fall back to empty values so the view still renders; until this point
        // the fields hold their defaults.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        view.setTitle(context.getString(R.string.npsettlementfund_item_confirm_title))
        view.setItemDetailText(itemsString)
        view.setItemPriceText(totalPrice)

        // One row per term, each opening that term's detail by termID; policyTerms must be set
        // before this runs, and an empty list adds no rows.
        policyTerms.forEach { term ->
            view.addTerm(
                "· ${term.title}",
                object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        NXPTermsManager.getInstance().showTermsDetail(activity, term.termID)
                    }
                },
            )
        }
        view.setOnConfirmButton(
            context.getString(R.string.npsettlementfund_item_purchase),
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    onConfirm()
                }
            },
        )

        view.setOnCloseButtonClickListener(
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    // Closing sends the user-cancel code and then dismisses, the same result
                    // teardown would send.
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

        return view
    }

    /**
     * Sends the same user-cancel result as the close button but through dispatchResult, so it is
     * dropped whenever a result was already delivered.
     */
    override fun dispatchResultOnTeardown() {
        dispatchResult(
            NXToyResult(
                NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                "user cancel",
                "user cancel",
            ),
        )
    }
}
