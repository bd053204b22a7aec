/*
 * Full-screen alert built on NUIAlertViewBase that binds a title, a content text and up to three
 * buttons found by id in its layout. initView attaches one shared NUIClickListener to the
 * positive, negative and close buttons. That listener dispatches by view id to whichever listener
 * the caller stored for that button. Stored listeners are read at click time, so they can be set
 * before or after initView. Every child lookup is null-checked, so a layout lacking a view just
 * makes the matching setter do nothing, and setting a button's text also makes that button
 * visible.
 */
package com.callalin.platform.ui.legacy.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIAlertViewBase;
import com.callalin.platform.ui.base.NUIClickListener;

/**
 * UI Widget implements full-screen alertview.
 */

public class NXPFullAlertView extends NUIAlertViewBase {
    private TextView titleTextView;
    private TextView contentsTextView;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * These are stored, not attached to the buttons; the shared listener reads them when a click
     * arrives, so a null field makes that button's click do nothing.
     */
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener positiveButtonClickListener;
    private View.OnClickListener negativeButtonClickListener;

    /**
     * Clicks from views whose id matches none of the three branches are ignored.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View view) {
            int id = view.getId();

            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(view);
                }
            } else if (id == R.id.fullAlertViewNegativeButton) {
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(view);
                }
            } else if (id == R.id.fullAlertViewPositiveButton) {
                if (positiveButtonClickListener != null){
                    positiveButtonClickListener.onClick(view);
                }
            }
        }
    } ;

    public NXPFullAlertView(Context context) {
        super(context);
    }
    public NXPFullAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPFullAlertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        this.titleTextView = findViewById(R.id.title);
        this.contentsTextView = findViewById(R.id.fullAlertViewContentsTextView);

        this.positiveButton = findViewById(R.id.fullAlertViewPositiveButton);
        if (this.positiveButton != null) {
            this.positiveButton.setOnClickListener(onSwallowClickListener);
        }

        this.negativeButton = findViewById(R.id.fullAlertViewNegativeButton);
        if (this.negativeButton != null) {
            this.negativeButton.setOnClickListener(onSwallowClickListener);
        }

        // Kept as a local, since only its click wiring is needed; no setter touches it later.
        final View closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void setMessage(String message) {
        if (contentsTextView != null) {
            contentsTextView.setText(message);
        }
    }

    /**
     * Unlike setMessage, keeps the spans of the Spannable, so styled runs in the message survive.
     */
    @Override
    public void setSpannable(@NonNull Spannable message) {
        if (contentsTextView != null) {
            contentsTextView.setText(message);
        }
    }

    /**
     * Only ever raises visibility to VISIBLE; nothing in this class hides the button again.
     */
    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        this.positiveButtonClickListener = listener;
    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        this.negativeButtonClickListener = listener;
    }

    /**
     * Stores the close listener, which the shared listener reads at click time like the other two.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }
}
