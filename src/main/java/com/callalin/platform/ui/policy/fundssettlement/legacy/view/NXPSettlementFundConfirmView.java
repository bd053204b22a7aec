/*
 * Holds the views of the yes/no agreement screen and lets the owning dialog set their text and
 * click listeners. initView looks up each child by id. Each setter does nothing if its view was
 * not found, so a layout without some of these ids still works with the setters that remain.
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
 * Deprecated view with title, close, back, description and yes/no buttons, filled in by
 * NPSettlementFundConfirmDialog.
 */
@Deprecated
public class NXPSettlementFundConfirmView extends NUILinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView descriptionTextView;
    private Button yesButton;
    private Button noButton;

    public NXPSettlementFundConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up children by id. Any id missing from the layout leaves that field null, and the
     * matching setter becomes a no-op.
     */
    @Override
    protected void initView() {
        this.titleTextView = findViewById(R.id.title);
        this.closeButton = findViewById(R.id.closeBtn);
        this.backButton = findViewById(R.id.backBtn);
        this.descriptionTextView = findViewById(R.id.tvDesc);
        this.yesButton = findViewById(R.id.btnYes);
        this.noButton = findViewById(R.id.btnNo);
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

    /**
     * The back button stays visible here, unlike in the other settlement views, because the
     * confirm dialog uses it to cancel.
     */
    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setDescriptionText(String descriptionText) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(descriptionText);
        }
    }

    /**
     * Sets both label and listener at once; calling it again replaces the listener.
     */
    public void setYesButton(String text, View.OnClickListener listener) {
        if (yesButton != null) {
            yesButton.setText(text);
            yesButton.setOnClickListener(listener);
        }
    }

    public void setNoButton(String text, View.OnClickListener listener) {
        if (noButton != null) {
            noButton.setText(text);
            noButton.setOnClickListener(listener);
        }
    }

}
