/*
 * Shows an alert with a title, a message and a positive and negative button whose labels shrink
 * automatically to fit. initView looks up the child views, routes both buttons through one shared
 * click handler and sets auto sizing on them. The setters then fill text and visibility, and the
 * click listeners are only stored until a click arrives. A setter that runs before initView has
 * found its view logs or does nothing instead of failing.
 */
package com.callalin.platform.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIAlertViewBase;
import com.callalin.platform.ui.base.NUIClickListener;

/**
 * 버튼의 text 길이가 길어도 사이즈가 줄어들 수 있게 auto size를 설정해놓은 AlertView 입니다.
 * 사이즈는 min 5이고, Max 16입니다.
 */
public class NUIAutoSizeableButtonAlertView extends NUIAlertViewBase {

    private TextView titleTextView;
    private TextView contentsTextView;
    private NUIScrollView contentsScrollView;
    private View headerSeparatorView;
    private AppCompatButton positiveButton;
    private AppCompatButton negativeButton;

    /**
     * Read at click time, so a listener may be set or replaced at any point, and null makes that
     * button do nothing.
     */
    private View.OnClickListener positiveBtnClickListener;
    private View.OnClickListener negativeBtnClickListener;

    /**
     * Tells the two buttons apart by view id and forwards the click to whichever stored listener
     * matches, passing the button as the view.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View view) {
            final int viewId = view.getId();

            if (viewId == R.id.alert_btn_positive) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(view);
                }
            } else if (viewId == R.id.alert_btn_negative) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(view);
                }
            }
        }
    };

    public NUIAutoSizeableButtonAlertView(Context context) {
        super(context);
    }

    public NUIAutoSizeableButtonAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIAutoSizeableButtonAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.alert_dialog_title);
        contentsTextView = findViewById(R.id.alert_text_contents);
        contentsScrollView = findViewById(R.id.alert_scroll_view);
        headerSeparatorView = findViewById(R.id.alert_header_line);
        positiveButton = findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);
        negativeButton = findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
        // Both buttons scale their text between 5 sp and 16 sp in 1 sp steps; if this throws, the
        // failure is logged and the buttons keep their fixed text size.
        try {
            positiveButton.setAutoSizeTextTypeUniformWithConfiguration(5, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            negativeButton.setAutoSizeTextTypeUniformWithConfiguration(5, 16, 1, TypedValue.COMPLEX_UNIT_SP);
        } catch (Exception e) {
            ToyLog.e("failed to setAutoSizeTextTypeUniformWithConfiguration" + e);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleTextView == null) {
            ToyLog.d("titleTextview is null");
            return;
        }

        titleTextView.setText(title);
        // The title and the line under it are shown or hidden together, depending on whether
        // NXStringUtil.isNotNull accepts the title.
        adjustHeaderView(NXStringUtil.isNotNull(title));
    }

    @Override
    public void setSpannable(@NonNull Spannable spannable) {
        if (contentsTextView != null) {
            contentsTextView.setText(spannable);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden header takes up no space in the layout.
     */
    private void adjustHeaderView(boolean isAlertTitleVisible) {
        int visibility = isAlertTitleVisible ? View.VISIBLE : View.GONE;

        if (titleTextView != null) {
            titleTextView.setVisibility(visibility);
        }

        if (headerSeparatorView != null) {
            headerSeparatorView.setVisibility(visibility);
        }
    }

    @Override
    public void setMessage(String message) {
        if (contentsTextView != null) {
            contentsTextView.setText(message);
        }
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }

        // Text rejected by NXStringUtil.isNotNull leaves the current label unchanged.
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }
    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");
            return;
        }

        // The negative button is only ever made visible here and never hidden again, so it stays
        // shown once any accepted text has been set.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        positiveBtnClickListener = listener;
    }

    @Override
    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        negativeBtnClickListener = listener;
    }
}
