/*
 * Implements a numeric stepper whose decrease and increase buttons move a Double value by a fixed
 * step within a minimum and maximum, either clamping at the ends or wrapping to the other end.
 * Construction reads the XML attributes and then inflates one of two layouts. initView looks up
 * the buttons and the optional value text, applies the enabled state and does the first clamp.
 * Clicks and changes to the bounds or wraps all go through updateValue, and the value setter
 * reports real changes to the listener.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

/**
 * SDK Stepper view
 */
internal class NUIStepper : NUILinearLayout {

    companion object {
        @JvmStatic
        @BindingAdapter("onStepperValueChanged")
        fun setStepperValueChangedListener(view: NUIStepper, listener: OnStepperValueChangedListener) {
            view.valueChangedListener = listener
        }
    }

    enum class ValueType{
        IntegerValue,
        FloatValue
    }

    interface OnStepperValueChangedListener{
        fun onStepperValueChanged(v: NUIStepper)
    }

    private lateinit var increaseButton: ImageButton
    private lateinit var decreaseButton: ImageButton
    private var textView: TextView? = null

    var value: Double = 0.0
        set(value) {
            // The listener fires only when the stored number differs, so re-clamping an in-range
            // value with updateValue(0f) stays silent; assigning value directly skips clamping and
            // the text refresh.
            val valueChanged = field != value
            field = value

            invalidate()
            requestLayout()

            if (valueChanged)
                valueChangedListener?.onStepperValueChanged(this)
        }
    private var minimumValue: Double = 0.0
        set(value) {
            // Changing a bound or wraps re-clamps the current value, but updateValue returns early
            // until initView has assigned the buttons and whenever the view is disabled.
            field = value
            updateValue(0f)
            invalidate()
            requestLayout()
        }
    var maximumValue: Double = 100.0
        set(value) {
            field = value
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    private var stepValue: Double = 1.0
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    private var wraps = false
        set(value) {
            field = value
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    private var autorepeat = false
        set(value){
            field = value
            invalidate()
            requestLayout()
        }

    private var continuous = false
        set(value){
            field = value
            invalidate()
            requestLayout()
        }

    private var visibilityValue = true
        set(value){
            field = value
            invalidate()
            requestLayout()
        }

    private var valueType = ValueType.IntegerValue
        set(value){
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * Holds the android:enabled attribute until initView copies it into isEnabled; without attrs
     * it keeps its false default.
     */
    var isViewEnabled = false

    var valueChangedListener: OnStepperValueChangedListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr){
        setAttribute(context, attrs)
    }

    private fun createView(context: Context) {
        // The value text is only shown for integer values within a displayable range
        val layoutId =
            if (visibilityValue && valueType == ValueType.IntegerValue && minimumValue >= -99999 && maximumValue <= 99999)
                R.layout.nui_stepper_visiblie_value
            else
                R.layout.nui_stepper

        View.inflate(context, layoutId, this)
    }

    private fun setAttribute(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NUIStepper, 0, 0)

            try{
                // Value is read before the bounds, and the bound setters' re-clamp does nothing
                // yet because the buttons don't exist, so the first clamp happens in initView.
                value = typedArray.getFloat(R.styleable.NUIStepper_value, 0f).toDouble()
                minimumValue = typedArray.getFloat(R.styleable.NUIStepper_minimum, 0f).toDouble()
                maximumValue = typedArray.getFloat(R.styleable.NUIStepper_maximum, 100f).toDouble()
                stepValue = typedArray.getFloat(R.styleable.NUIStepper_step, 1f).toDouble()
                wraps = typedArray.getBoolean(R.styleable.NUIStepper_wrap, false)
                visibilityValue = typedArray.getBoolean(R.styleable.NUIStepper_visibility_value, true)
                // The integer attribute is used as an ordinal: 0 selects IntegerValue and 1
                // selects FloatValue.
                valueType = ValueType.values()[typedArray.getInt(R.styleable.NUIStepper_value_type, ValueType.IntegerValue.ordinal)]

                isViewEnabled = typedArray.getBoolean(R.styleable.NUIStepper_android_enabled, true)
            }
            finally {
                typedArray.recycle()
            }
        }
        // The layout choice depends on the attributes just read, so inflation must come after
        // them.
        createView(context)
    }

    private val onClickListener = OnClickListener {
        if (it.id == R.id.decreaseButton) {
            updateValue(-1f)
        } else if (it.id == R.id.increaseButton) {
            updateValue(1f)
        }
    }

    /**
     * count is -1, 0 or 1 steps, and 0 only re-applies the bounds and button states. For example,
     * with min 0, max 10, step 1 and value 0, a decrease gives -1; without wraps the value stays 0
     * and decrease is disabled, and with wraps it becomes 10, which the second check keeps because
     * it is not above max.
     */
    private fun updateValue(count: Float) {
        if(!isEnabled) return
        if (!this::decreaseButton.isInitialized || !this::increaseButton.isInitialized) return

        var value = value + this@NUIStepper.stepValue * count

        // Both buttons start enabled and only a bound that is reached disables one. Without wraps,
        // landing exactly on min or max greys out that side; with wraps, both buttons stay
        // enabled.
        decreaseButton.isEnabled = true
        increaseButton.isEnabled = true

        if (value <= minimumValue) {
            if (wraps) {
                if (value < minimumValue)
                    value = maximumValue
            } else {
                decreaseButton.isEnabled = false
                value = minimumValue
            }
        }
        if (value >= maximumValue) {
            if (wraps) {
                if (value > maximumValue)
                    value = minimumValue
            } else {
                increaseButton.isEnabled = false
                value = maximumValue
            }
        }
        this.value = value

        updateValueText()
    }

    private fun updateValueText(){
        if(valueType == ValueType.IntegerValue)
            // toInt truncates toward zero, so 2.7 shows as 2 and -2.7 shows as -2.
            textView?.text = value.toInt().toString()
        else
            textView?.text = value.toString()
    }

    override fun initView() {
        // In a layout without valueText this stays null, and every text update then does nothing.
        textView = findViewById(R.id.valueText)

        decreaseButton = requireViewById(R.id.decreaseButton)
        decreaseButton.setOnClickListener(onClickListener)

        increaseButton = requireViewById(R.id.increaseButton)
        increaseButton.setOnClickListener(onClickListener)

        // The buttons must be assigned first because setEnabled touches them. setEnabled enables
        // both buttons, so the updateValue(0f) that follows disables whichever side sits at a
        // bound.
        isEnabled = isViewEnabled

        updateValue(0f)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // requireViewById throws if the inflated layout lacks stepper_layout.
        requireViewById<LinearLayout>(R.id.stepper_layout).isEnabled = enabled
        textView?.isEnabled = enabled
        decreaseButton.isEnabled = enabled
        increaseButton.isEnabled = enabled
    }
}
