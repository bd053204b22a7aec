package com.callalin.platform.ui.policy.fundssettlement.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

/**
 * The parental consent screen of the funds settlement (a minor's purchase): a description and the
 * yes and no buttons.
 */
class NUISettlementFundParentConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {

    private lateinit var titleTextView: TextView
    private lateinit var backButton: ImageButton
    private lateinit var closeButton: ImageButton
    private lateinit var descriptionTextView: TextView
    private lateinit var yesButton: Button
    private lateinit var noButton: Button

    override fun initView() {
        titleTextView = requireViewById<TextView>(R.id.title)
        backButton = requireViewById<ImageButton>(R.id.backBtn)
        closeButton = requireViewById<ImageButton>(R.id.closeBtn)
        descriptionTextView = requireViewById<TextView>(R.id.tvDesc)
        yesButton = requireViewById<Button>(R.id.btnYes)
        noButton = requireViewById<Button>(R.id.btnNo)
    }

    fun setTitle(title: String) {
        titleTextView.text = title
    }

    fun setDescriptionText(text: String) {
        descriptionTextView.text = text
    }

    fun setYesButton(text: String, listener: View.OnClickListener) {
        yesButton.text = text
        yesButton.setOnClickListener(listener)
    }

    fun setNoButton(text: String, listener: View.OnClickListener) {
        noButton.text = text
        noButton.setOnClickListener(listener)
    }

    fun setOnCloseButtonClickListener(listener: View.OnClickListener) {
        closeButton.setOnClickListener(listener)
    }

    fun setOnBackButtonClickListener(listener: View.OnClickListener) {
        backButton.setOnClickListener(listener)
    }
}
