/*
 * Holds the views of the item confirmation screen: title, item name and price, a list of term rows
 * and a confirm button. initView looks up the children and hides the back button from the start.
 * addTerm appends one clickable text row per call, and the other setters write text or listeners
 * into the views they find.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

/**
 * Deprecated item-confirmation view whose back button starts hidden but can be shown again through
 * setBackButtonVisibility.
 */
@Deprecated
public class NXPSettlementFundItemConfirmView extends NUILinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView itemNameTextView;
    private TextView itemPriceTextView;
    private LinearLayout termsLinearLayout;
    private Button confirmButton;


    public NXPSettlementFundItemConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Caches the children by id; the terms container is looked up under the tvTermsListLayout id.
     */
    @Override
    protected void initView() {
        this.titleTextView = findViewById(R.id.title);
        this.closeButton = findViewById(R.id.closeBtn);
        this.backButton = findViewById(R.id.backBtn);
        // Hidden from the start, so a back listener has no visible button until
        // setBackButtonVisibility shows it.
        this.backButton.setVisibility(View.INVISIBLE);
        this.itemNameTextView = findViewById(R.id.tvItemName);
        this.itemPriceTextView = findViewById(R.id.tvItemPrice);
        this.termsLinearLayout = findViewById(R.id.tvTermsListLayout);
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

    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.INVISIBLE.
     */
    public void setBackButtonVisibility(int visibility) {
        if (null != backButton) {
            backButton.setVisibility(visibility);
        }
    }

    public void setItemNameText(String itemName) {
        if (itemNameTextView != null) {
            itemNameTextView.setText(itemName);
        }
    }

    public void setItemPriceText(String itemPrice) {
        if (itemPriceTextView != null) {
            itemPriceTextView.setText(itemPrice);
        }
    }

    /**
     * Inflates a new row for each call and appends it in call order, with no de-duplication, so
     * adding the same term twice shows two rows. The layout's root must be a TextView or the cast
     * fails. The color state list lets the text change with the row's state, such as pressed.
     */
    public void addTerm(String term, View.OnClickListener listener) {
        if (termsLinearLayout != null) {
            TextView textView =  (TextView) View.inflate(getContext(), R.layout.nxp_settlement_fund_item_terms, null);
            textView.setText(term);
            textView.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.text_button_text_color));
            textView.setOnClickListener(listener);
            termsLinearLayout.addView(textView);
        }
    }

    /**
     * Sets label and listener together; a later call replaces both.
     */
    public void setOnConfirmButton(String text, View.OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setText(text);
            confirmButton.setOnClickListener(listener);
        }
    }

}
