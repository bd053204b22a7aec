package com.callalin.platform.ui.auth.history.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.databinding.NxpLoginHistoryViewBinding;

/**
 * The login history dialog's frame (nxp_login_history_view): the title and buttons stay, the
 * content area shows the alert or the list, and the progress covers it while a request runs.
 */
public class NXPLoginHistoryView extends FrameLayout {

    private final NxpLoginHistoryViewBinding binding;

    public NXPLoginHistoryView(@NonNull Context context) {
        super(context);
        binding = NxpLoginHistoryViewBinding.inflate(LayoutInflater.from(context), this, true);
        binding.flProgress.addView(new NUIProgressBar(context));
        binding.flProgress.setVisibility(View.GONE);
    }

    @NonNull
    public NxpLoginHistoryViewBinding getBinding() {
        return binding;
    }

    public void setProgressVisibility(int visibility) {
        binding.flProgress.setVisibility(visibility);
    }

    public void replaceContentView(@NonNull View contentView) {
        binding.flHistory.removeAllViews();
        binding.flHistory.addView(contentView);
    }
}
