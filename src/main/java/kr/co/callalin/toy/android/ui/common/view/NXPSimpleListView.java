/*
 * A titled list panel with a close button. initView hides the back button, finds the list, title
 * and close button, and wraps the close button's clicks so they go to whatever listener is set at
 * click time. Callers then supply the adapter, title text and close action, and each setter skips
 * silently if its child view was not found.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

import com.callalin.platform.ui.base.NUILinearLayout;

public class NXPSimpleListView extends NUILinearLayout {
    private TextView titleTextView;
    private ListView listView;
    private View closeButton;
    private View.OnClickListener closeButtonClickListener;

    public NXPSimpleListView(Context context) {
        super(context);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.backBtn);
        if (view != null) {
            // 4 is View.INVISIBLE, so the back button is hidden but still takes up its space in
            // the layout.
            view.setVisibility(4);
        }
        this.listView = (ListView)findViewById(R.id.simple_list_view);
        this.titleTextView = (TextView)findViewById(R.id.title);
        this.closeButton = findViewById(R.id.closeBtn);
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new NUIClickListener(){

                @Override
                protected void onSwallowClick(@NonNull View view) {
                    // The field is read when the click arrives, so the listener may be set before
                    // or after initView, and a null listener just ignores the click.
                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onClick(view);
                    }
                }
            });
        }
    }

    public void setListAdapter(ListAdapter listAdapter) {
        // A null adapter is only logged; the list keeps whatever adapter it had before.
        if (listAdapter == null) {
            ToyLog.d("BasePlatView Adapter is null");
            return;
        }
        NXPSimpleListView simpleListView = this;
        ListView listView = simpleListView.listView;
        if (listView != null) {
            listView.setAdapter(listAdapter);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener onClickListener) {
        this.closeButtonClickListener = onClickListener;
    }

    public void setTitle(String title) {
        NXPSimpleListView simpleListView = this;
        TextView textView = simpleListView.titleTextView;
        if (textView != null) {
            textView.setText(title);
        }
    }
}
