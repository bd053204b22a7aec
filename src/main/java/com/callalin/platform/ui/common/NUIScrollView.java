/*
 * A ScrollView with an optional cap on its height and a switch that stops it from scrolling.
 * onMeasure narrows the height spec it is given to the cap. While scrolling is off, the touch
 * handlers refuse intercepts and the initial down event.
 */
package com.callalin.platform.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NUIScrollView extends ScrollView {
    /**
     * Null means no cap has been set, and measuring is then unchanged.
     */
    private Integer maxHeight;
    private boolean scrollable;

    public NUIScrollView(Context context) {
        super(context);
        init();
    }

    public NUIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NUIScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScrollEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (scrollable) {
            return super.onInterceptTouchEvent(e);
        }
        return false;
    }

    /**
     * With a cap of 300: AT_MOST 500 becomes AT_MOST 300, UNSPECIFIED becomes AT_MOST 300, and
     * EXACTLY 200 stays EXACTLY 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (maxHeight == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // A cap of zero or less leaves the height spec as given.
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            switch (mode) {
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(size, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(size, maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The new cap only takes effect at the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setScrollEnabled(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Only ACTION_DOWN is refused when scrolling is off; every other action still reaches
     * ScrollView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if(scrollable){
                return super.onTouchEvent(ev);
            } else{
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }
}
