package com.callalin.platform.ui.policy.fundssettlement.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.databinding.NuiSettlementFundAgeCheckViewBinding

/**
 * The age check screen of the funds settlement: a description, the birth month field (a tap opens
 * the date picker) and the confirm button, which stays disabled until a month is picked.
 */
class NUISettlementFundAgeCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: NuiSettlementFundAgeCheckViewBinding

    override fun initView() {
        binding = NuiSettlementFundAgeCheckViewBinding.bind(this)
        binding.topContainer.backBtn.visibility = View.INVISIBLE
        binding.btnConfirm.isEnabled = false
    }

    fun setTitle(title: String) {
        binding.topContainer.title.text = title
    }

    fun setDescriptionText(text: String) {
        binding.tvDesc.text = text
    }

    fun setBirthDay(text: String) {
        binding.etBirthDay.text = text
    }

    fun setConfirmButtonEnabled(enabled: Boolean) {
        binding.btnConfirm.isEnabled = enabled
    }

    fun setConfirmButton(text: String, listener: View.OnClickListener) {
        binding.btnConfirm.text = text
        binding.btnConfirm.setOnClickListener(listener)
    }

    fun setOnBirthDayEditTextClickListener(listener: View.OnClickListener) {
        binding.etBirthDay.setOnClickListener(listener)
    }

    fun setOnCloseButtonClickListener(listener: View.OnClickListener) {
        binding.topContainer.closeBtn.setOnClickListener(listener)
    }
}
