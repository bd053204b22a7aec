/*
 * Holds the views of a settlement-fund screen with a title, description, birthday field and
 * confirm button. initView hides the back button and caches the other children by id. The owner
 * fills the text, reacts to taps on the birthday field, and turns the confirm button on or off.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

/**
 * Deprecated view whose birthday field is filled in from outside, for example after a date picker
 * result.
 */
@Deprecated
public class NXPSettlementFundView extends NUILinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView descriptionTextView;
    private TextView birthDayText;
    private Button confirmButton;

    public NXPSettlementFundView(Context context) {
        super(context);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The back button is kept only as a local and hidden, so no setter can attach a listener to
     * it.
     */
    @Override
    protected void initView() {
        this.titleTextView = findViewById(R.id.title);
        this.closeButton = findViewById(R.id.closeBtn);
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }
        this.descriptionTextView = findViewById(R.id.tvDesc);
        // Looked up as a TextView, so the field can take a click listener and receive text set
        // from code.
        this.birthDayText = findViewById(R.id.etBirthDay);
        this.confirmButton = findViewById(R.id.btnConfirm);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setDescriptionText(String descriptionText) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(descriptionText);
        }
    }

    /**
     * Replaces the displayed birthday text; null-guarded like the other setters.
     */
    public void setBirthDay(String birthDay) {
        if(birthDayText != null) {
            birthDayText.setText(birthDay);
        }
    }

    /**
     * Sets the tap handler for the birthday field; the owner decides what opens.
     */
    public void setOnBirthDayEditTextClickListener(View.OnClickListener onBirthDayEditTextClickListener) {
        if(birthDayText != null) {
            birthDayText.setOnClickListener(onBirthDayEditTextClickListener);
        }
    }

    /**
     * Sets label and listener together; use setConfirmButtonEnabled to control whether the button
     * can be pressed.
     */
    public void setConfirmButton(String text, View.OnClickListener listener) {
        if(confirmButton != null) {
            confirmButton.setText(text);
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * Lets the owner block confirmation until its own conditions hold, such as a birthday having
     * been set.
     */
    public void setConfirmButtonEnabled(boolean enable) {
        if(confirmButton != null) {
            confirmButton.setEnabled(enable);
        }
    }

}
