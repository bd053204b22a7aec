package io.lorralor.sharedmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.lorralor.sharedmodule.R;

/** View binding of layout app_test_status_item. */
public final class AppTestStatusItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final TextView detail;

    private AppTestStatusItemBinding(LinearLayout rootView, TextView title, TextView detail) {
        this.rootView = rootView;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AppTestStatusItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_test_status_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new AppTestStatusItemBinding((LinearLayout) root, root.findViewById(R.id.title), root.findViewById(R.id.detail));
    }
}
