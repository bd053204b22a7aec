/*
 * Provides a year/month picker built from two NumberPickers, filled when the base layout calls
 * initView. The year defaults to 21 years before the current one, and the month defaults to the
 * current month. The OK and close buttons share one click listener, which branches on view id and
 * forwards either the picked values or a cancel to a single listener. setTextColor tints the
 * picker text and cursor, using the platform API on Android Q and later and private fields before
 * that.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy.view;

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

/**
 * Deprecated year/month picker; months are reported as 1 to 12.
 */
@Deprecated
public class NXPDatePickerView extends NUILinearLayout {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    private NXPDatePcikerListener datePickerListener;

    public NXPDatePickerView(Context context) {
        super(context);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Acts only on the picker's EditText child. From Q on, only the cursor drawable is set through
     * the public API. Below Q, the cursor, the wheel paint color and the text color are set by
     * reflection, and any failure is swallowed so the defaults stay.
     */
    private void setTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                EditText editText = (EditText) child;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    editText.setTextCursorDrawable(R.drawable.text_cursor);
                } else {
                    try {
                        Field selectorWheelPaintField;

                        Field mCursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
                        mCursorDrawableResField.setAccessible(true);
                        mCursorDrawableResField.set(editText, R.drawable.text_cursor);

                        selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                        selectorWheelPaintField.setAccessible(true);
                        ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                        ((EditText) child).setTextColor(color);
                        numberPicker.invalidate();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        // Calendar.MONTH is zero-based, so January comes back as 0; the month picker adds one
        // below.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        TypedValue typedValue = new TypedValue();
        int color = NUIThemeUtils.getAttributeData(getContext(), R.attr.toyColorOnSurface, typedValue, true);

        yearPicker = findViewById(R.id.number_picker_year);
        if (yearPicker != null) {
            // With a current year Y, the range is Y-150 to Y-1 and the default is Y-21. Max is set
            // before min, and wrapping is turned off so the wheel stops at both ends.
            yearPicker.setMaxValue(year - 1);
            yearPicker.setMinValue(year - 150);
            yearPicker.setValue(year - 21);
            yearPicker.setWrapSelectorWheel(false);
            setTextColor(yearPicker, color);
        }

        monthPicker = findViewById(R.id.number_picker_month);
        if (monthPicker != null) {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // Turns the zero-based Calendar month into the 1 to 12 range of the picker.
            monthPicker.setValue(month + 1);
            monthPicker.setWrapSelectorWheel(false);
            setTextColor(monthPicker, color);
        }

        // OK and close share onSwallowClickListener, which tells them apart by id.
        View v = findViewById(R.id.number_picker_ok_btn);
        if(v != null)
            v.setOnClickListener(onSwallowClickListener);

        v = findViewById(R.id.closeBtn);
        if(v != null)
            v.setOnClickListener(onSwallowClickListener);

        // INVISIBLE, not GONE, so the back button keeps its space in the layout while it cannot be
        // seen.
        v = findViewById(R.id.backBtn);
        if(v != null)
            v.setVisibility(View.INVISIBLE);
    }

    /**
     * Without a listener, clicks are only logged. On OK, clearing focus first lets a value typed
     * into a picker's text field be applied before getValue is read. The month is passed as 1 to
     * 12.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            if (datePickerListener == null) {
                ToyLog.d("datePickerListener is null.");
                return;
            }

            if (v.getId() == R.id.number_picker_ok_btn) {
                yearPicker.clearFocus();
                monthPicker.clearFocus();
                datePickerListener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
            } else if (v.getId() == R.id.closeBtn) {
                datePickerListener.onCancel();
            }
        }
    };

    /**
     * Replaces any earlier listener; clicks read this field when they happen.
     */
    public void setOnDatePickerListener(NXPDatePcikerListener listener) {
        datePickerListener = listener;
    }

    /**
     * onConfirm receives the picked year and a month from 1 to 12; onCancel comes from the close
     * button.
     */
    public interface NXPDatePcikerListener {
        void onConfirm(int year, int month);
        void onCancel();
    }

}
