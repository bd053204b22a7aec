package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * Typed references to the views of nui_top_app_bar.
 */
public final class NuiTopAppBarBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton backBtn;

    @NonNull
    public final ImageButton closeBtn;

    @NonNull
    public final TextView title;

    private NuiTopAppBarBinding(@NonNull View rootView, @NonNull ImageButton backBtn, @NonNull ImageButton closeBtn, @NonNull TextView title) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.closeBtn = closeBtn;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiTopAppBarBinding bind(@NonNull View rootView) {
        ImageButton backBtn = ViewBindings.findChildViewById(rootView, R.id.backBtn);
        ImageButton closeBtn = ViewBindings.findChildViewById(rootView, R.id.closeBtn);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (backBtn == null || closeBtn == null || title == null) {
            throw new NullPointerException("Missing required view in nui_top_app_bar");
        }
        return new NuiTopAppBarBinding(rootView, backBtn, closeBtn, title);
    }
}
