package com.callalin.platform.ui.auth.history.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter;

/**
 * The question the login history dialog asks before it acts (see the history, turn its exposure
 * on or off, delete it): a title and its explanation, by alert type.
 */
public class NXPLoginHistoryAlertView extends LinearLayout {

    public NXPLoginHistoryAlertView(@NonNull Context context, @NonNull NXPLoginHistoryAlertType alertType) {
        super(context);
        setOrientation(VERTICAL);
        TextView guide = new TextView(context);
        guide.setId(R.id.guide);
        TextView description = new TextView(context);
        description.setId(R.id.tvDesc);
        addView(guide);
        addView(description);
        NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(guide, alertType);
        NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(description, alertType);
    }
}
