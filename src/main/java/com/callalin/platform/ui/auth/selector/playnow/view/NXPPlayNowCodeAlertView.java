/*
 * Provides the outer frame of the Play NOW code alert: a ConstraintLayout box holding a ScrollView
 * whose inner LinearLayout receives the content view. initView looks up these three children,
 * setScrollViewContents adds the body, and updateLayoutParams sets the box width and aspect ratio
 * by orientation, plus the scroll view's margins.
 */
package com.callalin.platform.ui.auth.selector.playnow.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;

/**
 * 플레이노우 코드 전환시 확인 창을 출력하는 커스텀뷰
 */
public class NXPPlayNowCodeAlertView extends NUIConstraintLayout {

    private ConstraintLayout alertViewLayout;
    private ScrollView scrollContentView;
    private LinearLayout scrollContents;

    public NXPPlayNowCodeAlertView(Context context) {
        super(context);
    }

    public NXPPlayNowCodeAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPPlayNowCodeAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        alertViewLayout = findViewById(R.id.alert_view_layout);
        scrollContentView = findViewById(R.id.alert_scroll_view);
        scrollContents = findViewById(R.id.alert_scroll_contents);
    }

    public void setScrollViewContents(View contents) {
        // Does nothing when initView has not found the container or contents is null. A view that
        // already has a parent makes addView throw IllegalStateException, so each content view can
        // be added only once.
        if (scrollContents != null && contents != null) {
            scrollContents.addView(contents);
        }
    }

    public void updateLayoutParams(int orientation){
        if (alertViewLayout != null) {
            // ConstraintLayout reads dimensionRatio as width : height, so portrait gives a box
            // about 1.28 times as tall as wide (414/324). Landscape gives a box twice as wide as
            // tall, e.g. 600 px wide and 300 px high. Any orientation other than landscape,
            // including undefined, uses the portrait ratio.
            String ratio = "324 : 414";
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ratio = "600 : 300";
            }

            // The width comes from the same dimension in every orientation; only the ratio
            // changes.
            int alertMaxWidth = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_width);
            ConstraintLayout.LayoutParams alertViewParams = (ConstraintLayout.LayoutParams) alertViewLayout.getLayoutParams();
            alertViewParams.width = alertMaxWidth;
            alertViewParams.dimensionRatio = ratio;
            alertViewLayout.setLayoutParams(alertViewParams);
        }

        if (scrollContentView != null) {
            // This cast requires the scroll view's parent to be a LinearLayout, otherwise it
            // throws ClassCastException.
            LinearLayout.LayoutParams scrollViewParams = (LinearLayout.LayoutParams) scrollContentView.getLayoutParams();
            scrollViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_top);
            scrollViewParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_bottom);
            // Left and right margins share one dimension value, so the content is inset equally on
            // both sides.
            scrollViewParams.leftMargin = scrollViewParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_start_end);
            scrollContentView.setLayoutParams(scrollViewParams);
        }
    }
}
