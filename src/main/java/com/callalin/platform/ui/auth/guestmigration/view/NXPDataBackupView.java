/*
 * Shows a migration code screen with a title, a description, the code itself and an expiration
 * date. initView looks up the text views and wires the close button, and each setter writes to its
 * view only if that view was found, so calls that come before initView or use a layout missing an
 * id do nothing. The close button forwards clicks to whatever listener is registered when the
 * click happens.
 */
package com.callalin.platform.ui.auth.guestmigration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;

public class NXPDataBackupView extends NUILinearLayout {

    private TextView titleTextView;
    private TextView descriptionCodeTextView;
    private TextView mgTokenTextView;
    private TextView expirationDateTextView;

    private View.OnClickListener closeButtonClickListener;

    public NXPDataBackupView(Context context) {
        super(context);
    }

    public NXPDataBackupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataBackupView(Context context, @Nullable AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
    }

    /**
     * Returns an empty string until the code view has been bound, so callers never get null.
     */
    public CharSequence getMgTokenText() {
        return mgTokenTextView == null ? "" : mgTokenTextView.getText();
    }

    @Override
    protected void initView() {
        // Any of these lookups can yield null when the layout lacks the id, which is why every
        // setter below checks for null first.
        titleTextView = (TextView) findViewById(R.id.title);
        descriptionCodeTextView = (TextView) findViewById(R.id.descCode);
        mgTokenTextView = (TextView) findViewById(R.id.mgToken);
        expirationDateTextView = (TextView) findViewById(R.id.expirationDate);

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            // INVISIBLE rather than GONE hides the back button but keeps its space in the layout.
            backBtn.setVisibility(INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(@NonNull View v) {
                    // The listener field is read at click time, so setOnCloseButtonClickListener
                    // works whether it is called before or after initView.
                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setDescriptionCodeText(CharSequence descriptionCodeText) {
        if (descriptionCodeTextView != null) {
            descriptionCodeTextView.setText(descriptionCodeText);
        }
    }

    public void setExpirationDateText(CharSequence expirationDateText) {
        if (expirationDateTextView != null) {
            expirationDateTextView.setText(expirationDateText);
        }
    }

    public void setMgTokenText(CharSequence mgTokenText) {
        if (mgTokenTextView != null) {
            mgTokenTextView.setText(mgTokenText);
        }
    }

    /**
     * Expects one of the View visibility constants such as VISIBLE, INVISIBLE or GONE.
     */
    public void setMgTokenTextVisibility(int visibility) {
        if (mgTokenTextView != null) {
            mgTokenTextView.setVisibility(visibility);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    public void setTitleTextView(CharSequence titleText) {
        if (titleTextView != null) {
            titleTextView.setText(titleText);
        }
    }
}
