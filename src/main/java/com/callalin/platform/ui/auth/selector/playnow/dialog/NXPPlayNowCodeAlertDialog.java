/*
 * Builds a confirmation dialog whose scrollable frame holds three message lines, a positive and a
 * negative button, and a button that runs a caller-supplied Runnable for viewing the Play NOW
 * code. Callers set texts and Runnables through the setters. createView then inflates the frame
 * and content views, and initView copies those values in and wires each click. Positive and
 * negative clicks go through dispatch methods that clear both callbacks before running one, and
 * teardown takes the negative path, so a dialog fires at most one of the two. Orientation changes
 * re-apply sizes on both views.
 */
package com.callalin.platform.ui.auth.selector.playnow.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.selector.playnow.view.NXPPlayNowCodeAlertContentView;
import com.callalin.platform.ui.auth.selector.playnow.view.NXPPlayNowCodeAlertView;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

/**
 * 플레이노우 코드 전환시 확인 창을 표시하는 다이얼로그
 */
public class NXPPlayNowCodeAlertDialog extends NPDialogBase {
    public static final String TAG = "NXPPlayNowCodeAlertDialog";

    /**
     * Both views stay null until createView runs, and updateLayoutParams null-checks them, so an
     * orientation change before then does nothing.
     */
    private NXPPlayNowCodeAlertView alertView;
    private NXPPlayNowCodeAlertContentView contentView;

    /**
     * initView reads the text fields once, so text set after createView never reaches the buttons
     * or lines. The Runnables are different: they are read when a button is clicked, so they can
     * still be replaced later.
     */
    private String positiveButtonText;
    private Runnable positiveButtonClickRunnable;

    private String negativeButtonText;
    private Runnable negativeButtonClickRunnable;

    private String line1Text;
    private String line2Text;
    private String line3Text;

    // Play NOW 코드 조회 뷰어를 표시하는 Runnable
    private Runnable playnowCodeSelectorViewer;

    /**
     * Play NOW 코드 조회 버튼 클릭 시 호출할 콜백을 설정합니다.
     * @param r 실행할 Runnable
     */
    public void setPlaynowCodeSelectorViewer(Runnable r) {
        playnowCodeSelectorViewer = r;
    }

    /**
     * Clears both callbacks together, so once either button or teardown has dispatched, any later
     * dispatch finds null and does nothing.
     */
    private void consumeRunnables() {
        positiveButtonClickRunnable = null;
        negativeButtonClickRunnable = null;
    }

    private void dispatchNegative() {
        // The callback is copied to a local before the fields are cleared so it can still run. For
        // example, a positive click followed by teardown runs only the positive Runnable, because
        // teardown's dispatchNegative then finds null.
        Runnable r = negativeButtonClickRunnable;
        consumeRunnables();

        if (r != null) {
            r.run();
        }
    }

    private void dispatchPositive() {
        Runnable r = positiveButtonClickRunnable;
        consumeRunnables();

        if (r != null) {
            r.run();
        }
    }

    /**
     * 다이얼로그 View를 초기화합니다.
     */
    private void initView() {
        contentView.setShowPlayNowCodeButtonClickListener(() -> showPlayNowCode());
        contentView.setPositiveButtonText(positiveButtonText);
        contentView.setNegativeButtonText(negativeButtonText);
        // The callback runs before dismiss, so it executes while the dialog is still shown.
        contentView.setPositiveButtonClickListener(() -> {
            dispatchPositive();
            dismiss();
        });
        contentView.setNegativeButtonClickListener(() -> {
            dispatchNegative();
            dismiss();
        });

        contentView.setLine1Text(line1Text);
        contentView.setLine2Text(line2Text);
        contentView.setLine3Text(line3Text);

        alertView.setScrollViewContents(contentView);

        // Applies the current orientation once at creation; later changes arrive through
        // onConfigurationChanged.
        updateLayoutParams(getResources().getConfiguration().orientation);
    }

    /**
     * {@link NXPPlayNowCodeAlertDialog} 인스턴스를 생성합니다.
     * @param context Context
     * @return {@link NXPPlayNowCodeAlertDialog} 인스턴스
     */
    public static NXPPlayNowCodeAlertDialog newInstance(Activity context) {
        NXPPlayNowCodeAlertDialog f = new NXPPlayNowCodeAlertDialog();

        Bundle args = new Bundle();
        // The theme from NPDialogBase.getToyDefaultTheme goes into the arguments Bundle under the
        // key android:theme.
        int theme = NPDialogBase.getToyDefaultTheme(context);
        args.putInt("android:theme", theme);
        f.setArguments(args);

        return f;
    }

    /**
     * Play NOW 코드 조회하기 버튼 클릭 시, Play NOW 코드 조회 뷰어를 표시합니다.
     */
    private void showPlayNowCode(){
        if (playnowCodeSelectorViewer != null) {
            playnowCodeSelectorViewer.run();
        }
    }

    private void updateLayoutParams(int orientation) {
        if (alertView != null) {
            alertView.updateLayoutParams(orientation);
        }

        if (contentView != null) {
            contentView.updateLayoutParams(orientation);
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Both layouts inflate with attachToRoot false, and the content view is attached only by
        // setScrollViewContents in initView. Each cast requires the layout's root to be the
        // matching custom view class.
        alertView = (NXPPlayNowCodeAlertView) inflater.inflate(R.layout.nxp_play_now_code_alert_view, container, false);
        contentView = (NXPPlayNowCodeAlertContentView) inflater.inflate(R.layout.nxp_play_now_code_alert_content_view, container, false);

        initView();
        return alertView;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // Treats teardown as a negative answer; after a button has already dispatched, the cleared
        // fields make this a no-op.
        dispatchNegative();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutParams(newConfig.orientation);
    }

    public void setPositiveButton(String text, Runnable listener) {
        positiveButtonText = text;
        positiveButtonClickRunnable = listener;
    }

    public void setNegativeButton(String text, Runnable listener) {
        negativeButtonText = text;
        negativeButtonClickRunnable = listener;
    }

    public void setLine1Text(String line1Text) {
        this.line1Text = line1Text;
    }

    public void setLine2Text(String line2Text) {
        this.line2Text = line2Text;
    }

    public void setLine3Text(String line3Text) {
        this.line3Text = line3Text;
    }
}
