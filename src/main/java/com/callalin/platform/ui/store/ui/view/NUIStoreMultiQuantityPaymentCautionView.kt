/*
 * Shows a payment caution from a data-binding layout. The constructor inflates the layout, gives
 * it a fresh ViewModel and adds its root. After that, each setter pushes a text or a click
 * listener into that ViewModel's observable fields for the layout to display.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBinding

internal class NUIStoreMultiQuantityPaymentCautionView : NUIConstraintLayout{

    /**
     * Each ObservableField notifies the binding when it is set, so updates made after inflation
     * reach the layout.
     */
    class ViewModel {
        var headerDescription = ObservableField<String>()
        var cautionDescription = ObservableField<String>()
        var footerDescription = ObservableField<String>()
        var cancelButtonText = ObservableField<String>()
        var purchaseButtonText = ObservableField<String>()
        var onClickListener = ObservableField<NUIClickListener>()
    }

    lateinit var binding: NuiStoreMultiQuantityPaymentCautionViewBinding
        private set

    @JvmOverloads
    constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, set, defStyleAttr) {
        setBinding(context)
    }

    override fun initView() {

    }

    private fun setBinding(context: Context) {
        // The layout is inflated with no parent and is then attached explicitly by addView.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nui_store_multi_quantity_payment_caution_view, null, false)
        binding.viewModel = ViewModel()
        addView(binding.root)
        initView()
    }

    fun setHeaderDescription(text: String) {
        binding.viewModel!!.headerDescription.set(text)
    }

    fun setCautionDescription(text: String) {
        binding.viewModel!!.cautionDescription.set(text)
    }

    fun setFooterDescription(text: String) {
        binding.viewModel!!.footerDescription.set(text)
    }

    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    /**
     * This takes a NUIClickListener rather than a View.OnClickListener, so it only stores the
     * listener for the layout's bindings and registers no click handler on this view.
     */
    fun setOnClickListener(listener: NUIClickListener) {
        binding.viewModel!!.onClickListener.set(listener)
    }
}
