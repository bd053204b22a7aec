package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * Typed references to the views of nui_simple_recycler_item: title, description, switch and arrow.
 */
public final class NuiSimpleRecyclerItemBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView desc;

    @NonNull
    public final CompoundButton onOffSwitch;

    @NonNull
    public final ImageView rightArrowIcon;

    private NuiSimpleRecyclerItemBinding(@NonNull View rootView, @NonNull TextView title, @NonNull TextView desc,
            @NonNull CompoundButton onOffSwitch, @NonNull ImageView rightArrowIcon) {
        this.rootView = rootView;
        this.title = title;
        this.desc = desc;
        this.onOffSwitch = onOffSwitch;
        this.rightArrowIcon = rightArrowIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiSimpleRecyclerItemBinding bind(@NonNull View rootView) {
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        TextView desc = ViewBindings.findChildViewById(rootView, R.id.desc);
        CompoundButton onOffSwitch = ViewBindings.findChildViewById(rootView, R.id.on_off_switch);
        ImageView rightArrowIcon = ViewBindings.findChildViewById(rootView, R.id.right_arrow_icon);
        if (title == null || desc == null || onOffSwitch == null || rightArrowIcon == null) {
            throw new NullPointerException("Missing required view in nui_simple_recycler_item");
        }
        return new NuiSimpleRecyclerItemBinding(rootView, title, desc, onOffSwitch, rightArrowIcon);
    }
}
