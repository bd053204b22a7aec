/*
 * Shows a list of login history entries in a RecyclerView whose layout is inflated through data
 * binding and then placed inside this layout. The full constructor stores the orientation, e-mail
 * visibility flag and click listener. The XML constructors bind a null orientation and leave the
 * other three fields null. Each call to initView builds a new adapter from the current histories,
 * and setLoginHistories replaces the list and calls initView again. setOrientation swaps the
 * ObservableInt held by both the field and the binding.
 */
package com.callalin.platform.ui.auth.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryListAdapter;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.databinding.NxpLoginHistoryListViewBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPLoginHistoryListView extends NUIConstraintLayout {
    public static String TAG = "NXPLoginHistoryDetailView";

    private NxpLoginHistoryListViewBinding binding;

    private NUIClickListener onSwallowClickShowEmailListener;

    private ObservableInt orientation;
    private ObservableBoolean isEmailShown;
    /**
     * Starts as an empty list, so an adapter built before setLoginHistories shows no rows.
     */
    private List<NXPToyLoginHistory> histories = new ArrayList<>();

    public NXPLoginHistoryListView(Context context, ObservableInt orientation, ObservableBoolean isEmailShown, NUIClickListener onSwallowClickShowEmailListener) {
        super(context);
        // The binding takes the orientation from the parameter, because the field is not assigned
        // until after this call.
        setBinding(context, orientation);
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
        this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
    }

    public NXPLoginHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBinding(context, null);
    }

    private void setBinding(Context context, ObservableInt orientation) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent and attachToRoot false the inflated root stays detached here, and
        // initView adds it to this layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.nxp_login_history_list_view, null, false);

        binding.setOrientation(orientation);
    }

    public NxpLoginHistoryListViewBinding getBinding() {
        return binding;
    }

    @Override
    protected void initView() {
        // A fresh adapter is created on every call, built from whatever list the histories field
        // holds at that moment.
        NXPLoginHistoryListAdapter adapter = new NXPLoginHistoryListAdapter(getContext(), histories, orientation, isEmailShown);
        RecyclerView.ItemAnimator itemAnimator = binding.rvLoginHistory.getItemAnimator();
        // Turning off change animations stops RecyclerView from cross-fading a row when that row
        // is reported as changed.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        adapter.setOnSwallowClickShowEmailListener(onSwallowClickShowEmailListener);
        binding.rvLoginHistory.setAdapter(adapter);

        // initView runs again on every setLoginHistories, and addView throws IllegalStateException
        // for a view that already has a parent, so the root is added only once.
        if (binding.getRoot().getParent() == null) {
            this.addView(binding.getRoot());
        }
    }

    public void setLoginHistories(List<NXPToyLoginHistory> loginHistories) {
        this.histories = loginHistories;
        // The list is applied by rebuilding the adapter rather than by notifying the existing one.
        initView();
    }

    public void setOrientation(ObservableInt orientation) {
        this.orientation = orientation;
        // The adapter is not rebuilt here, so it keeps the ObservableInt it was given until the
        // next initView.
        getBinding().setOrientation(orientation);
    }
}
