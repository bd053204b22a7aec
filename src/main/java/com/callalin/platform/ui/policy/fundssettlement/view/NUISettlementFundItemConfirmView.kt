package com.callalin.platform.ui.policy.fundssettlement.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.databinding.NuiSettlementFundItemConfirmViewBinding

/**
 * The item confirm screen of the funds settlement: the items, the total price, a clickable row a
 * term and the purchase button.
 */
class NUISettlementFundItemConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: NuiSettlementFundItemConfirmViewBinding

    override fun initView() {
        binding = NuiSettlementFundItemConfirmViewBinding.bind(this)
        binding.topContainer.backBtn.visibility = View.INVISIBLE
    }

    fun setTitle(title: String) {
        binding.topContainer.title.text = title
    }

    fun setItemDetailText(text: String) {
        binding.textViewItemDetail.text = text
    }

    fun setItemPriceText(text: String) {
        binding.textViewTotalPrice.text = text
    }

    /**
     * Appends one term row after the earlier ones.
     */
    fun addTerm(term: String, listener: View.OnClickListener) {
        val textView = View.inflate(context, R.layout.nxp_settlement_fund_item_terms, null) as TextView
        textView.text = term
        textView.setTextColor(context.getColorStateList(R.color.text_button_text_color))
        textView.setOnClickListener(listener)
        binding.layoutTerms.addView(textView)
    }

    fun setOnConfirmButton(text: String, listener: View.OnClickListener) {
        binding.buttonConfirm.text = text
        binding.buttonConfirm.setOnClickListener(listener)
    }

    fun setOnCloseButtonClickListener(listener: View.OnClickListener) {
        binding.topContainer.closeBtn.setOnClickListener(listener)
    }
}
