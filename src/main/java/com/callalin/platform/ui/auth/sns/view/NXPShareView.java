/*
 * A share panel view. initView looks up the title, description, close button and share grid by id
 * and hides the back button. The setters then pass text, a click listener or an adapter to those
 * children. Each setter does nothing when its child was not found, so calls made before initView
 * has run are silently dropped.
 */
package com.callalin.platform.ui.auth.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

public class NXPShareView extends NUILinearLayout {

    private TextView titleTextView;
    private TextView descriptionTextView;
    private ImageButton closeButton;
    private GridView shareGridView;

    public NXPShareView(Context context) {
        super(context);
    }

    public NXPShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        // The back button is only hidden and never stored. INVISIBLE keeps its space in the
        // header, unlike GONE.
        View backButton = findViewById(R.id.backBtn);

        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        // The description text goes into the view with id npshare_title, not into R.id.title,
        // which the setTitle method uses.
        descriptionTextView = findViewById(R.id.npshare_title);
        shareGridView = findViewById(R.id.share_type_Info);
    }

    public void setTitle(String title) {
        if (titleTextView != null)
            titleTextView.setText(title);
    }

    public void setDescriptionText(String desc) {
        if (descriptionTextView != null)
            descriptionTextView.setText(desc);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        // A null adapter is logged and ignored, so any adapter already on the grid stays in place.
        if (adapter == null) {
            ToyLog.d("NXPShareView Adapter is null");
            return;
        }
        if (shareGridView != null) {
            shareGridView.setAdapter(adapter);
        }
    }
}
