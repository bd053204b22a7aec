/*
 * Lets the user pick a year and a month from two NumberPickers, with a confirm button and a close
 * button. initView sets the ranges and the default values from today's date, colors the pickers
 * and attaches one click handler to both buttons. The handler reads both pickers and reports them
 * to the listener set through setOnDatePickerListener.
 */
package com.callalin.platform.ui.common;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;
import com.callalin.platform.ui.util.NUIThemeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class NUIDatePickerView extends NUILinearLayout {
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    private NXPDatePickerListener datePickerListener;

    public NUIDatePickerView(Context context) {
        super(context);
    }

    public NUIDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIDatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View view) {
            // Without a listener, clicks on either button are logged and ignored.
            if (datePickerListener == null) {
                ToyLog.d("datePickerListener is null.");
                return;
            }

            final int viewId = view.getId();
            if (viewId == R.id.number_picker_ok_btn) {
                // Clearing focus makes a NumberPicker commit a value typed into its text field, so
                // getValue returns what the user entered.
                yearPicker.clearFocus();
                monthPicker.clearFocus();
                datePickerListener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
            } else if (viewId == R.id.closeBtn) {
                datePickerListener.onCancel();
            }
        }
    };

    @Override
    protected void initView() {
        Calendar calendar = Calendar.getInstance();
        int yearValue = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0, and the month default below adds 1.
        int monthValue = calendar.get(Calendar.MONTH);

        int fontColor = NUIThemeUtils.getAttributeData(getContext(), R.attr.toyColorOnSurface, new TypedValue(), true);

        yearPicker = findViewById(R.id.number_picker_year);
        if (yearPicker != null) {
            // With a current year Y, the range is Y-150 to Y-1 and the default is Y-21; the
            // current year itself cannot be picked.
            yearPicker.setMaxValue(yearValue - 1);
            yearPicker.setMinValue(yearValue - 150);
            yearPicker.setValue(yearValue - 21);
            yearPicker.setWrapSelectorWheel(false);
            setTextColor(yearPicker, fontColor);
        }

        monthPicker = findViewById(R.id.number_picker_month);
        if (monthPicker != null) {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // A zero-based month m becomes the picker value m+1, within 1 to 12; for example
            // March, which is 2, becomes 3.
            monthPicker.setValue(monthValue + 1);
            monthPicker.setWrapSelectorWheel(false);
            setTextColor(monthPicker, fontColor);
        }

        View okBtn = findViewById(R.id.number_picker_ok_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            // INVISIBLE hides the back button but keeps its space in the layout.
            backBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds the picker's EditText child. On Android Q and later only the cursor drawable is set.
     * On older versions, private fields are set by reflection to change the cursor, the wheel
     * paint color and the text color, and the picker is redrawn.
     */
    private void setTextColor(NumberPicker picker, final int color) {
        final int count = picker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                EditText editText = (EditText)child;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    editText.setTextCursorDrawable(R.drawable.text_cursor);
                } else {
                    try {
                        Field selectorWheelPaintField = TextView.class.getDeclaredField("mCursorDrawableRes");
                        selectorWheelPaintField.setAccessible(true);
                        selectorWheelPaintField.set(editText,R.drawable.text_cursor);

                        Field mPauseDrawableField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                        mPauseDrawableField.setAccessible(true);
                        Paint paint = (Paint)mPauseDrawableField.get(picker);
                        paint.setColor(color);
                        editText.setTextColor(color);

                        picker.invalidate();
                    } catch (Exception ignored) { }
                }
            }
        }
    }

    public void setOnDatePickerListener(NXPDatePickerListener listener) {
        datePickerListener = listener;
    }

    /**
     * onConfirm gets the picked year and a month from 1 to 12.
     */
    public interface NXPDatePickerListener {
        void onConfirm(int yearValue, int monthValue);
        void onCancel();
    }
}
