/*
 * A list row view with a text label and an on/off switch that reports each toggle together with
 * the row's position. initView finds both child views, marks the position as -1 and attaches one
 * fixed inner listener to the switch. That listener reads the current position and the outer
 * listener each time it fires, so setPosition and setOnCheckedChangeListener can be called in any
 * order, even after the row is reused for another entry.
 */
package kr.co.callalin.toy.android.ui.common.view;

import com.callalin.platform.ui.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.base.NUILinearLayout;


public class NXPSimpleListSwitchItem extends NUILinearLayout {
    @SuppressLint(value={"UseSwitchCompatOrMaterialCode"})
    private Switch switchButton;
    private TextView textView;
    private int position;
    private CheckedChangedListener checkedChangeListener;
    /**
     * Kept as a single final instance so the switch never needs rewiring; if no outer listener is
     * set, toggles are dropped.
     */
    private final CompoundButton.OnCheckedChangeListener innerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(compoundButton, isChecked, position);
            }
        }
    };

    public int getPosition() {
        return this.position;
    }

    public CharSequence getText() {
        NXPSimpleListSwitchItem item = this;
        TextView textView = item.textView;
        if (textView != null) {
            return textView.getText();
        }
        return "";
    }

    @Override
    protected void initView() {
        NXPSimpleListSwitchItem item = this;
        item.position = -1;
        item.textView = (TextView)item.findViewById(R.id.itemText);
        item.switchButton = (Switch)item.findViewById(R.id.itemSwitch);
        item.switchButton.setOnCheckedChangeListener(item.innerCheckedChangeListener);
    }

    public NXPSimpleListSwitchItem(Context context) {
        super(context);
    }

    public NXPSimpleListSwitchItem(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NXPSimpleListSwitchItem(Context context, @Nullable AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    /**
     * Changing the switch from code also fires the inner listener when the state actually changes,
     * so the outer listener gets that change with the current position; set the position first,
     * e.g. setPosition(3) then setChecked(true) reports position 3.
     */
    public void setChecked(boolean checked) {
        NXPSimpleListSwitchItem item = this;
        Switch button = item.switchButton;
        if (button != null) {
            button.setChecked(checked);
        }
    }

    /**
     * Only the switch is enabled or disabled; super is not called, so the layout itself keeps its
     * own enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        NXPSimpleListSwitchItem item = this;
        View view = item.switchButton;
        if (view != null) {
            item.switchButton.setEnabled(enabled);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangedListener checkedChangedListener) {
        NXPSimpleListSwitchItem item = this;
        item.checkedChangeListener = checkedChangedListener;
    }

    public void setPosition(int n) {
        NXPSimpleListSwitchItem item = this;
        item.position = n;
    }

    public void setText(CharSequence charSequence) {
        NXPSimpleListSwitchItem item = this;
        TextView textView = item.textView;
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

    public static interface CheckedChangedListener {
        public void onCheckedChanged(CompoundButton button, boolean isChecked, int position);
    }
}
