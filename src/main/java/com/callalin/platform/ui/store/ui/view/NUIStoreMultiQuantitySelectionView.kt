/*
 * Builds a store quantity picker by inflating a data-bound layout in the constructor and attaching
 * a new ViewModel to it. The text setters and the click-listener setter write into the ViewModel's
 * observable fields, which notify the bound layout. The maximum and the current quantity go
 * straight to and from the layout's stepper. The setters depend on the binding that init creates,
 * so none of them may run before construction finishes.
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
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBinding

internal class NUIStoreMultiQuantitySelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NUIConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the observable values the layout binds to; each field stays null until a setter fills
     * it.
     */
    class ViewModel {
        var headerDescription: ObservableField<String?> = ObservableField()
        var quantityLabel: ObservableField<String?> = ObservableField()
        var footerDescription: ObservableField<String?> = ObservableField()
        var cancelButtonText: ObservableField<String?> = ObservableField()
        var purchaseButtonText: ObservableField<String?> = ObservableField()
        var onClickListener: ObservableField<NUIClickListener?> = ObservableField()
        var onStepperValueChangedListener: ObservableField<NUIStepper.OnStepperValueChangedListener?> = ObservableField()
    }

    private lateinit var _binding: NuiStoreMultiQuantitySelectionViewBinding

    init {
        setBinding(context)
    }

    private fun setBinding(context: Context) {
        // Inflating with a null parent and attachToRoot false returns a detached root, which
        // addView then attaches to this layout.
        _binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.nui_store_multi_quantity_selection_view,
            null,
            false
        ) as NuiStoreMultiQuantitySelectionViewBinding
        // The ViewModel must be assigned here, before any setter runs, because every setter
        // dereferences it with !!.
        _binding.viewModel = ViewModel()
        addView(_binding.root)

        initView()
    }

    override fun initView() {
    }

    val binding: NuiStoreMultiQuantitySelectionViewBinding
        get() = _binding

    /**
     * Reads the stepper's value and truncates it toward zero, so 2.9 gives 2.
     */
    val quantity: Int
        get() = _binding.mqSelectionStepper.value.toInt()

    fun setCancelButtonText(text: String) {
        _binding.viewModel!!.cancelButtonText.set(text)
    }

    fun setHeaderDescription(text: String) {
        _binding.viewModel!!.headerDescription.set(text)
    }

    fun setMaxQuantity(maxQuantity: Int) {
        // The stepper keeps a Double limit, so the integer is widened, for example 5 becomes 5.0.
        _binding.mqSelectionStepper.maximumValue = maxQuantity.toDouble()
    }

    fun setOnClickListener(listener: NUIClickListener) {
        _binding.viewModel!!.onClickListener.set(listener)
    }

    fun setPurchaseButtonText(text: String) {
        _binding.viewModel!!.purchaseButtonText.set(text)
    }

    fun setQuantityLabel(text: String) {
        _binding.viewModel!!.quantityLabel.set(text)
    }
}
