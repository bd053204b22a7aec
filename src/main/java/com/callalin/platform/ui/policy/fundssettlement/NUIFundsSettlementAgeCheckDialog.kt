/*
 * Asks the user for a birth year and month before a funds settlement purchase, then opens a
 * follow-up dialog chosen by an injected validation callback. createView inflates the age-check
 * view, reads the item name, detail lines and total price from the arguments, and wires a date
 * picker that stores the year and month and enables the confirm button. Confirming opens a yes/no
 * alert; "yes" runs validate, which passes the activity, a year-month string and a callback to
 * policyValidation. On success the returned status picks the item-confirm or parent-confirm
 * dialog, whose result handleResult reports once and then dismisses this dialog.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIDatePickerDialog
import com.callalin.platform.ui.common.NUIDatePickerView
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundAgeCheckView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NUIFundsSettlementAgeCheckDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * Assigned in createView to a context localized to Japanese; onConfirm reads strings from it,
     * so reaching it before createView has run throws for an uninitialized lateinit.
     */
    private lateinit var context: Context
    private var resultListener: ((NXToyResult) -> Unit)? = null

    /**
     * Receives the activity, the birthday string and a callback taking (code, errorText, status);
     * while it is null, validate only shows and then hides the progress bar.
     */
    private var policyValidation: ((Activity, String, (Int, String, Int) -> Unit) -> Unit)? = null

    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            this.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Stays -1 until the date picker confirms; onConfirm returns early while either value is below
     * 1.
     */
    private var currentYear = -1
    private var currentMonth = -1

    private var itemName: String = ""
    private var itemDetailsList: List<String> = listOf()
    private var totalPrice: String = ""

    /**
     * Handed unchanged to whichever follow-up dialog validate opens.
     */
    private var policyTerms: List<NXToyTerm> = emptyList()

    // 結果は一度だけ通知する
    private fun dispatchResult(nxToyResult: NXToyResult) {
        // The listener is cleared before it is invoked, so each later call, such as teardown after
        // handleResult, finds null and returns without reporting again.
        val listener = this.resultListener ?: return
        this.resultListener = null
        listener.invoke(nxToyResult)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The layout root is cast to the age-check view, so a different root type in that layout
        // throws ClassCastException here.
        return (inflater.inflate(R.layout.nui_settlement_fund_age_check_view, container, false) as NUISettlementFundAgeCheckView).apply {
            addView(progressView)
            this@NUIFundsSettlementAgeCheckDialog.context =
                NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)

            // Missing arguments become an empty string or empty list through orEmpty.
            itemName = arguments.getString(KEY_ITEM_NAME).orEmpty()
            itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST).orEmpty()
            totalPrice = arguments.getString(KEY_TOTAL_PRICE).orEmpty()

            setTitle(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.npsettlementfund_title))
            setDescriptionText(
                String.format(
                    this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.npsettlementfund_desc),
                    itemName
                )
            )

            val datePickerListener = object : NUIDatePickerView.NXPDatePickerListener {
                override fun onConfirm(year: Int, month: Int) {
                    currentYear = year
                    currentMonth = month
                    setBirthDay(
                        String.format(
                            this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.npsettlementfund_birthday),
                            currentYear,
                            currentMonth
                        )
                    )
                    // Confirm is enabled only here, after a date has been picked.
                    setConfirmButtonEnabled(true)
                }

                // Cancelling keeps any earlier selection and the button state as they were.
                override fun onCancel() {

                }

            }

            setConfirmButton(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.confirm), object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    this@NUIFundsSettlementAgeCheckDialog.onConfirm()
                }
            })

            setOnBirthDayEditTextClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    // With no attached activity the picker is not shown.
                    activity?.let {
                        NUIDatePickerDialog.newInstance(it).apply {
                            setDatePickerListener(datePickerListener)
                        }.showDialog(it, "NUIDatePickerDialog")
                    }
                }
            })

            setOnCloseButtonClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    this@NUIFundsSettlementAgeCheckDialog.onBackPressed()
                }
            })
        }
    }

    private fun onConfirm() {
        if (currentYear < 1 || currentMonth < 1) {
            return
        }

        // Year and month are passed as plain strings, so 2005 and 3 become "2005" and "3" in the
        // message.
        val result = String.format(
            context.getString(R.string.npsettlementfund_birthday_confirm_desc),
            currentYear.toString(),
            currentMonth.toString()
        )
        val alertDialog = NUIAlertDialog(activity)
        alertDialog.setMessage(result)
        alertDialog.setPositiveButton(
            context.getString(R.string.yes),
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    validate()
                }
            }
        )
        // No listener is attached, so "no" runs nothing from this class and the stored date stays
        // set.
        alertDialog.setNegativeButton(
            context.getString(R.string.no),
            null
        )
        alertDialog.show()
    }

    private fun showSettlementFundItemConfirm() {
        NUIFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemDetailsList, totalPrice)
            .apply {
                setResultListener {
                    this@NUIFundsSettlementAgeCheckDialog.handleResult(it)
                }
                setPolicyTerms(this@NUIFundsSettlementAgeCheckDialog.policyTerms)
            }
            .showDialog(activity, "NUIFundsSettlementItemConfirmDialog")
    }

    private fun validate() {
        // The parts are joined with no separator or padding: 2005 and 3 give "20053", 2005 and 11
        // give "200511".
        val birthDayStringFormat = String.format("%s%s", currentYear, currentMonth)

        showProgress()

        // If policyValidation is null the safe call yields null, so the elvis branch hides the
        // progress bar that was just shown.
        policyValidation?.invoke(activity, birthDayStringFormat, { code: Int, errorText: String, status: Int ->
            hideProgress()

            // Progress is hidden before branching, so every callback outcome clears it.
            when (code) {
                NXToyErrorCode.SUCCESS.code -> {
                    // 1: 商品確認ダイアログ、0・2: 保護者確認ダイアログ
                    when (status) {
                        // On success, any status other than 0, 1 or 2 opens no dialog and leaves
                        // this one open.
                        1 -> {
                            showSettlementFundItemConfirm()
                        }
                        0, 2 -> {
                            NUIFundsSettlementParentConfirmDialog.newInstance(
                                activity,
                                itemName,
                                itemDetailsList,
                                totalPrice
                            ).apply {
                                setResultListener {
                                    this@NUIFundsSettlementAgeCheckDialog.handleResult(it)
                                }
                                setPolicyTerms(this@NUIFundsSettlementAgeCheckDialog.policyTerms)
                            }.showDialog(activity, "NUIFundsSettlementParentConfirmDialog")
                        }
                    }
                }
                else -> {
                    // MainScope runs the toast on the main dispatcher, whichever thread invoked
                    // the callback.
                    MainScope().launch {
                        NUIToastUtil.show(activity, errorText, Toast.LENGTH_SHORT)
                    }
                }
            }
        }) ?: hideProgress()
    }

    /**
     * A child dialog's result goes to this dialog's listener first, and then this dialog is
     * dismissed.
     */
    private fun handleResult(result: NXToyResult) {
        dispatchResult(result)
        dismiss()
    }

    /**
     * Reports a user-cancel result on teardown; if handleResult has already reported, the listener
     * is null and nothing is sent.
     */
    override fun dispatchResultOnTeardown() {
        dispatchResult(
            NXToyResult(
                NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                "user cancel",
                "user cancel"
            )
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    companion object {
        const val TAG = "NUIFundsSettlementAgeCheckDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        @JvmStatic
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String
        ): NUIFundsSettlementAgeCheckDialog {
            return NUIFundsSettlementAgeCheckDialog().apply {
                arguments = Bundle().apply {
                    // Stores the default theme for the activity under the "android:theme" key.
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_ITEM_NAME, itemName)
                    // Copied into an ArrayList because putStringArrayList accepts only that type.
                    putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
                    putString(KEY_TOTAL_PRICE, totalPrice)
                }
            }
        }
    }

    fun setPolicyValidation(
        policyValidation: (Activity, String, (Int, String, Int) -> Unit) -> Unit
    ) {
        this.policyValidation = policyValidation
    }

    /**
     * Replaces any earlier listener; dispatchResult clears it after the first result.
     */
    fun setResultListener(listener: (NXToyResult) -> Unit) {
        resultListener = listener
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms= policyTerms
    }
}
