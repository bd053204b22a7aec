/*
 * A plain Dialog that keeps its construction context and adds addClickArea, which places a
 * clickable, selector-backed overlay over a rectangle inside a given parent.
 */
package com.callalin.platform.ui.legacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;

@Deprecated
public class NXDialog extends Dialog {
    
    private Context mContext;
    
    public NXDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    public NXDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    /**
     * Add click area view
     *
     * @param touchArea - touch area
     * @param parent    - touch area parent container
     * @return addClickArea view
     */
    public View addClickArea(@NonNull NXTouchArea touchArea, @NonNull ViewGroup parent, @Nullable View.OnClickListener listner) {
        View view = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams laypam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Size comes from the rectangle's edges and position from margins. For example,
        // NXTouchArea(10, 20, 110, 70) gives a 100 by 50 view with left margin 10 and top margin
        // 20. Right must not be less than left, nor bottom less than top: differences of -1 or -2
        // would be read as MATCH_PARENT or WRAP_CONTENT.
        laypam.width = touchArea.right - touchArea.left;
        laypam.height = touchArea.bottom - touchArea.top;
        laypam.topMargin = touchArea.top;
        laypam.leftMargin = touchArea.left;
        
        view.setLayoutParams(laypam);
        view.setBackgroundResource(R.drawable.dialog_click_area_selector);
        // The view stays clickable and shows its pressed selector even when the listener is null.
        view.setClickable(true);
        view.setOnClickListener(listner);
        parent.addView(view);
        return view;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Edges are package-private and are read only by addClickArea.
     */
    public static class NXTouchArea {
        
        int left;
        
        int top;
        
        int right;
        
        int bottom;
        
        public NXTouchArea(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
    
}
