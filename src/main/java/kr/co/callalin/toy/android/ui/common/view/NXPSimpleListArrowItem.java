/*
 * A list row view with one text label and a position index, so a list adapter can set and read the
 * row's text and remember which entry the row shows. The label is looked up in initView; until it
 * is found, setText does nothing and getText returns an empty string.
 */
package kr.co.callalin.toy.android.ui.common.view;

import com.callalin.platform.ui.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.base.NUILinearLayout;


public class NXPSimpleListArrowItem extends NUILinearLayout {
    private TextView textView;
    /**
     * Index of the list entry this row shows; initView sets it to -1 as the unset value until
     * setPosition is called.
     */
    private int position;

    public int getPosition() {
        return this.position;
    }

    public CharSequence getText() {
        NXPSimpleListArrowItem item = this;
        TextView textView = item.textView;
        if (textView != null) {
            return textView.getText();
        }
        return "";
    }

    @Override
    protected void initView() {
        NXPSimpleListArrowItem item = this;
        TextView textView = (TextView) item.findViewById(R.id.itemText);
        item.textView = textView;
        item.position = -1;
    }

    public NXPSimpleListArrowItem(Context context) {
        super(context);
    }

    public NXPSimpleListArrowItem(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NXPSimpleListArrowItem(Context context, @Nullable AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    public void setPosition(int n) {
        NXPSimpleListArrowItem item = this;
        item.position = n;
    }

    public void setText(CharSequence charSequence) {
        NXPSimpleListArrowItem item = this;
        TextView textView = item.textView;
        if (textView != null) {
            textView.setText(charSequence);
        }
    }
}
