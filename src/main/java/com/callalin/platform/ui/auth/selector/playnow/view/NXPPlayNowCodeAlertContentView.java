/*
 * Holds the body of the Play NOW code alert: three message text views, a code-viewing button, and
 * positive and negative buttons, each click forwarded to a Runnable registered by the owner.
 * initView looks up the child views and fills the lines and the code button with default strings
 * from a localized context. It also attaches one shared click listener, which routes by view id
 * through static notify helpers to private dispatch methods. Text setters replace text only when
 * NXStringUtil.isNotNull accepts the value, so a rejected value keeps the default.
 * updateLayoutParams resets minimum heights and top margins from dimension resources.
 */
package com.callalin.platform.ui.auth.selector.playnow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NXPPlayNowCodeAlertContentView extends NUIConstraintLayout {
    /**
     * Set in each constructor; initView reads every default string from this context rather than
     * from getContext.
     */
    private final Context localizedContext;
    private TextView conflictMessageOneTextView;
    private TextView conflictMessageTwoTextView;
    private TextView conflictMessageThreeTextView;
    private Button showPlayNowCodeButton;
    private Button positiveButton;
    private Button negativeButton;
    private LinearLayout alertButtonLayout;
    /**
     * Null until the owner registers one; a click with no Runnable set does nothing.
     */
    private Runnable showPlayNowCodeButtonClickRunnable;
    private Runnable positiveButtonClickRunnable;
    private Runnable negativeButtonClickRunnable;


    public NXPPlayNowCodeAlertContentView(Context context) {
        super(context);
        localizedContext = NUILocaleManager.localizedContext(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        localizedContext = NUILocaleManager.localizedContext(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        localizedContext = NUILocaleManager.localizedContext(context);
    }

    /**
     * One listener serves all three buttons and picks the action by view id, ignoring any other
     * id. Clicks arrive through NUIClickListener's onSwallowClick rather than onClick.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.play_now_alert_show_play_now_code_button) {
                notifyShowPlayNowCodeButtonClick(NXPPlayNowCodeAlertContentView.this);
            } else if (id == R.id.alert_btn_positive) {
                notifyPositiveButtonClick(NXPPlayNowCodeAlertContentView.this);
            } else if (id == R.id.alert_btn_negative) {
                notifyNegativeButtonClick(NXPPlayNowCodeAlertContentView.this);
            }
        }
    };
    

    /**
     * These static entry points take the view explicitly and call its private dispatch method; the
     * listener passes the enclosing instance.
     */
    static void notifyShowPlayNowCodeButtonClick(NXPPlayNowCodeAlertContentView alertDialogContentsView) {
        alertDialogContentsView.dispatchShowPlayNowCodeButtonClick();
    }

    static void notifyPositiveButtonClick(NXPPlayNowCodeAlertContentView alertDialogContentsView) {
        alertDialogContentsView.dispatchPositiveButtonClick();
    }

    static void notifyNegativeButtonClick(NXPPlayNowCodeAlertContentView alertDialogContentsView) {
        alertDialogContentsView.dispatchNegativeButtonClick();
    }


    private void dispatchShowPlayNowCodeButtonClick() {
        // The field is read at click time, so a Runnable replaced after initView takes effect on
        // the next click.
        if (showPlayNowCodeButtonClickRunnable != null) {
            showPlayNowCodeButtonClickRunnable.run();
        }
    }

    private void dispatchPositiveButtonClick() {
        if (positiveButtonClickRunnable != null) {
            positiveButtonClickRunnable.run();
        }
    }

    private void dispatchNegativeButtonClick() {
        if (negativeButtonClickRunnable != null) {
            negativeButtonClickRunnable.run();
        }
    }

    @Override
    protected void initView() {
        // Each field is assigned before its setter is called, because the setters drop the value
        // while the field is still null.
        conflictMessageOneTextView = findViewById(R.id.play_now_change_conflict_message_one);
        setLine1Text(localizedContext.getString(R.string.npres_playnow_account_link_conflict_message_line_1));

        conflictMessageTwoTextView = findViewById(R.id.play_now_change_conflict_message_two);
        setLine2Text(localizedContext.getString(R.string.npres_playnow_account_link_conflict_message_line_2));

        conflictMessageThreeTextView = findViewById(R.id.play_now_change_conflict_message_three);
        setLine3Text(localizedContext.getString(R.string.npres_playnow_account_link_conflict_message_line_3));

        showPlayNowCodeButton = findViewById(R.id.play_now_alert_show_play_now_code_button);
        showPlayNowCodeButton.setOnClickListener(onSwallowClickListener);
        setShowPlayNowCodeButtonText(localizedContext.getString(R.string.npres_playnow_account_link_conflict_check_code_button));

        // These two buttons get only the shared listener here; their labels come later from
        // setNegativeButtonText and setPositiveButtonText.
        negativeButton = findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);

        positiveButton = findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);

        alertButtonLayout = findViewById(R.id.alert_button_layout);
    }

    public void setLine1Text(String line1String){
        // If initView has not yet found the text view, this returns after a debug log and the
        // value is lost rather than stored for later.
        if(conflictMessageOneTextView == null){
            ToyLog.d("line1TextView is null");
            return;
        }

        // A value that fails NXStringUtil.isNotNull leaves the current text, which is the resource
        // default set in initView.
        if(NXStringUtil.isNotNull(line1String)){
            conflictMessageOneTextView.setText(line1String);
        }
    }

    public void setLine2Text(String line2String){
        if(conflictMessageTwoTextView == null){
            ToyLog.d("line2TextView is null");
            return;
        }

        if(NXStringUtil.isNotNull(line2String)){
            conflictMessageTwoTextView.setText(line2String);
        }
    }

    public void setLine3Text(String line3String){
        if(conflictMessageThreeTextView == null){
            ToyLog.d("line3TextView is null");
            return;
        }

        if(NXStringUtil.isNotNull(line3String)){
            conflictMessageThreeTextView.setText(line3String);
        }
    }

    public void setShowPlayNowCodeButtonText(String buttonString) {
        if (showPlayNowCodeButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }

        // Same guard pattern as the line setters; without an accepted value the button keeps the
        // default label from initView.
        if (NXStringUtil.isNotNull(buttonString)) {
            showPlayNowCodeButton.setText(buttonString);
        }
    }

    public void setShowPlayNowCodeButtonClickListener(Runnable listener){
        showPlayNowCodeButtonClickRunnable = listener;
    }

    public void setPositiveButtonText(String buttonString) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }

        if (NXStringUtil.isNotNull(buttonString)) {
            positiveButton.setText(buttonString);
        }
    }

    public void setPositiveButtonClickListener(Runnable listener) {
        positiveButtonClickRunnable = listener;
    }

    public void setNegativeButtonText(String buttonString) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");
            return;
        }

        // Only the negative setter also sets VISIBLE, and this is the only place in the class that
        // changes its visibility. Without accepted text, the button keeps whatever visibility the
        // layout gives it.
        if (NXStringUtil.isNotNull(buttonString)) {
            negativeButton.setText(buttonString);
            negativeButton.setVisibility(VISIBLE);
        }
    }

    public void setNegativeButtonClickListener(Runnable listener) {
        negativeButtonClickRunnable = listener;
    }

    public void updateLayoutParams(int orientation){
        // Each block below casts the child's params to ConstraintLayout.LayoutParams, which holds
        // only while that child sits directly in a ConstraintLayout; any other parent throws
        // ClassCastException.
        ToyLog.dd(getClass().getSimpleName() + " : updateLayoutParams(orientation: " + orientation + ")");

        if (conflictMessageOneTextView != null) {
            ConstraintLayout.LayoutParams headerParams = (ConstraintLayout.LayoutParams) conflictMessageOneTextView.getLayoutParams();
            // matchConstraintMinHeight is the floor ConstraintLayout applies to a dimension sized
            // by constraints (0dp).
            headerParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_header_min_height);
            conflictMessageOneTextView.setLayoutParams(headerParams);
        }

        if (conflictMessageTwoTextView != null) {
            ConstraintLayout.LayoutParams messageTwoParams = (ConstraintLayout.LayoutParams) conflictMessageTwoTextView.getLayoutParams();
            messageTwoParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_min_height);
            // The second line takes its top margin from the header-margin dimension, while the
            // third line takes the message-margin dimension.
            messageTwoParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_header_margin);
            conflictMessageTwoTextView.setLayoutParams(messageTwoParams);
        }

        if (conflictMessageThreeTextView != null) {
            ConstraintLayout.LayoutParams messageThreeParams = (ConstraintLayout.LayoutParams) conflictMessageThreeTextView.getLayoutParams();
            messageThreeParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_min_height);
            messageThreeParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_margin);
            conflictMessageThreeTextView.setLayoutParams(messageThreeParams);
        }

        if (showPlayNowCodeButton != null) {
            ConstraintLayout.LayoutParams checkButtonContainerParams = (ConstraintLayout.LayoutParams) showPlayNowCodeButton.getLayoutParams();
            checkButtonContainerParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_check_button_margin);
            // setLayoutParams is called after each edit so the view requests a new layout with the
            // changed values.
            showPlayNowCodeButton.setLayoutParams(checkButtonContainerParams);
        }

        if (alertButtonLayout != null) {
            ConstraintLayout.LayoutParams alertButtonLayoutParams = (ConstraintLayout.LayoutParams) alertButtonLayout.getLayoutParams();
            alertButtonLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_alert_button_margin);
            alertButtonLayout.setLayoutParams(alertButtonLayoutParams);
        }
    }
}
