package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * Typed references to the views of nui_simple_recycler_view: the top app bar and the list.
 */
public final class NuiSimpleRecyclerViewBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NuiTopAppBarBinding topContainer;

    @NonNull
    public final RecyclerView simpleListView;

    private NuiSimpleRecyclerViewBinding(@NonNull LinearLayout rootView, @NonNull NuiTopAppBarBinding topContainer, @NonNull RecyclerView simpleListView) {
        this.rootView = rootView;
        this.topContainer = topContainer;
        this.simpleListView = simpleListView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiSimpleRecyclerViewBinding bind(@NonNull View rootView) {
        View topContainer = ViewBindings.findChildViewById(rootView, R.id.topContainer);
        RecyclerView simpleListView = ViewBindings.findChildViewById(rootView, R.id.simple_list_view);
        if (topContainer == null || simpleListView == null) {
            throw new NullPointerException("Missing required view in nui_simple_recycler_view");
        }
        return new NuiSimpleRecyclerViewBinding((LinearLayout) rootView, NuiTopAppBarBinding.bind(topContainer), simpleListView);
    }
}
