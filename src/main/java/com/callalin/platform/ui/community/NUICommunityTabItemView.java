/*
 * A tab entry made of an icon and a numeric badge, where the badge starts hidden in initView and
 * is shown only for a positive count.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;

public class NUICommunityTabItemView extends NUIConstraintLayout {

    private ImageView icon;

    private TextView newBadge;

    public NUICommunityTabItemView(Context context) {
        super(context);
    }

    public NUICommunityTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * INVISIBLE keeps the badge's layout space, so the tab does not shift when the badge toggles.
     */
    public void hideNewBadge()
    {
        if (newBadge != null) {
            newBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initView() {
        icon = findViewById(R.id.icon);

        newBadge = findViewById(R.id.new_badge);
        hideNewBadge();
    }

    /**
     * Counts above 99 are capped in the text, so 42 shows "42" and 150 shows "99+"; zero or
     * negative hides the badge.
     */
    public void setCount(int count)
    {
        if (newBadge == null) return;

        if (count > 0)
        {
            if (count > 99) {
                newBadge.setText("99+");
            } else {
                newBadge.setText(String.valueOf(count));
            }

            showNewBadge();
        }
        else
        {
            hideNewBadge();
        }
    }

    public void setIconResource(@DrawableRes int resId)
    {
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    public void showNewBadge()
    {
        if (newBadge != null) {
            newBadge.setVisibility(View.VISIBLE);
        }
    }
}
