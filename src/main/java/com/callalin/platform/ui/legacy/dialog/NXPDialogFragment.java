package com.callalin.platform.ui.legacy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.common.embedded.NUIEmbeddedController;
import com.callalin.platform.ui.common.embedded.NUIEmbeddedHost;
import com.callalin.platform.ui.common.embedded.NUIEmbeddedMode;

/**
 * Base fragment that shows either as a Dialog window or, when embedded mode is on, inside the
 * activity's view hierarchy through the embedded controller.
 */
@Deprecated
public class NXPDialogFragment extends DialogFragment {
    public static final String KEY_THEME = "android:theme";

    /**
     * Embedded Mode 흐름을 공통으로 캡슐화하는 제어기.
     */
    private final NUIEmbeddedController embedded = new NUIEmbeddedController(new NUIEmbeddedHost() {

        @Nullable
        @Override
        public Activity getEmbeddedHostActivity() {
            return NXPDialogFragment.this.getActivity();
        }

        @Override
        public int getEmbeddedHostTheme() {
            return NXPDialogFragment.this.getTheme();
        }

        // Back in embedded mode goes through the same onBackPressed as dialog mode.
        @Override
        public void onEmbeddedBackPressed() {
            NXPDialogFragment.this.onBackPressed();
        }
    });

    /**
     * DialogFragment 공통 contentView 설정 엔트리.
     * <p>
     * 서브 다이얼로그 레이아웃 리소스를 설정할 때 사용합니다.
     */
    protected final void setDialogContentView(@LayoutRes int layoutResID) {
        // A live Dialog means dialog mode. Otherwise the layout is inflated with the themed
        // inflater into the embedded root.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setContentView(layoutResID);
            return;
        }

        embedded.setContentView(layoutResID, getSupportLayoutInflater());
    }

    /**
     * DialogFragment 공통 contentView 설정 엔트리.
     * <p>
     * 서브 다이얼로그에서 생성한 contentView를 Dialog 모드 또는 embedded 모드에 맞춰 설정할 때 사용합니다.
     */
    protected final void setDialogContentView(@Nullable View view) {
        // A null view is ignored in both modes.
        if (view == null) {
            return;
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setContentView(view);
            return;
        }

        embedded.setContentView(view);
    }

    /**
     * DialogFragment 공통 contentView 설정 엔트리.
     * <p>
     * view, params를 embedded 모드에 그대로 전달하고, Dialog 모드에서는 Dialog contentView에 적용합니다.
     */
    protected final void setDialogContentView(@Nullable View view, @Nullable ViewGroup.LayoutParams params) {
        if (view == null) {
            return;
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setContentView(view, params);
            return;
        }

        embedded.setContentView(view, params);
    }

    static boolean checkCloseKey(NXPDialogFragment fragment, int keyCode) {
        return fragment.isCloseKey(keyCode);
    }

    /**
     * Back and Escape both close the dialog.
     */
    private boolean isCloseKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * 새로운 인스턴스를 반환한다.
     *
     * @param styleResId - 다이얼로그의 테마
     * @return new NXPDialogFragment
     */
    public static NXPDialogFragment newInstance(int styleResId) {
        NXPDialogFragment f = new NXPDialogFragment();
        
        Bundle args = new Bundle();
        // The theme travels in the arguments so it survives recreation; onCreate reads it back.
        args.putInt(KEY_THEME, styleResId);
        f.setArguments(args);
        
        return f;
    }

    private boolean shouldUseEmbeddedMode(Activity activity) {
        // Embedded mode applies only when the subclass allows it and the activity has the mode
        // enabled.
        return supportsEmbeddedMode() && NUIEmbeddedMode.isEnabled(activity);
    }

    /**
     * 실제 화면에 표시되는 dialog의 inflater 인 경우 dialog theme를 적용한다.
     */
    protected final LayoutInflater applyDialogTheme(LayoutInflater inflater) {
        return embedded.applyDialogTheme(inflater);
    }

    /**
     * embedded root view 에 dialog content view를 attach한다.
     * <p>
     * 서브 다이얼로그의 onCreateView()에서 inflate 한 contentView를 root 하위로 추가한다.
     */
    protected final void attachEmbeddedContentView(View contentView) {
        embedded.attachContentView(contentView);
    }

    /**
     * embedded mode에서 사용할 root view 를 보장한다.
     */
    protected final ViewGroup ensureEmbeddedRootView() {
        return embedded.ensureRootView();
    }

    /**
     * DialogFragment 공통 view lookup 엔트리.
     * <p>
     * Dialog 모드에서는 dialog host 기준으로 조회하고,
     * embedded 모드에서는 현재 embedded root/contentView 기준으로 조회합니다.
     */
    protected final <T extends View> T findViewById(int id) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            return dialog.findViewById(id);
        }

        // Before onCreateView returns, getView is still null, so the embedded root being built is
        // searched instead. Returns null when there is neither.
        View contentView = getView();
        if (contentView == null) {
            contentView = embedded.rootViewOrNull();
        }
        return contentView == null ? null : contentView.findViewById(id);
    }

    /**
     * embedded root view 스타일을 완성한다.
     * <p>
     * root view 를 반환하며, `onCreateView()`에서 그대로 반환하면 된다.
     */
    protected final View finishEmbeddedRootView() {
        return embedded.finishRootView();
    }

    /**
     * support 레벨에서 사용할 LayoutInflater 를 반환한다.
     * <p>
     * Embedded mode 에서는 dialog theme를 적용한 inflater로 변환해서 반환한다.
     */
    public final LayoutInflater getSupportLayoutInflater() {
        LayoutInflater inflater = getLayoutInflater();
        return isEmbeddedMode() ? applyDialogTheme(inflater) : inflater;
    }

    protected final boolean isEmbeddedMode() {
        // Embedded mode is defined as not showing a dialog. Any setShowsDialog(false), including
        // the one in NPDialogBase.onCreateDialog, therefore switches every mode check to the
        // embedded path.
        return !getShowsDialog();
    }

    protected final boolean isEmbeddedProgressVisible() {
        return embedded.isProgressVisible();
    }

    protected final void setEmbeddedProgressVisible(boolean visible) {
        embedded.setProgressVisible(visible, getSupportLayoutInflater());
    }

    protected boolean supportsEmbeddedMode() {
        return true;
    }
    
    /**
     * 다이얼로그를 보여준다.
     *
     * @param activity  - owner activity
     * @param tagString - 다이얼로그의 테그명.
     */
    public void showDialog(Activity activity, String tagString) {
        // A finishing activity gets nothing added.
        if (activity.isFinishing()) {
            return;
        }
        
        if (!shouldUseEmbeddedMode(activity)) {
            show(activity.getFragmentManager(), tagString);
        } else {
            NUIEmbeddedMode.add(activity, this, tagString);
        }
    }
    
    /**
     * @return - 가로면true, 세로면 false
     */
    public boolean isLandscape() {
        // Needs an attached activity.
        return this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    public void onBackPressed() {
        ToyLog.d(this.getClass().getSimpleName() + " is dismiss");
        dismissAllowingStateLoss();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // DialogFragment.onCreate reads its theme from "android:theme" in the saved state, so the
        // argument theme is copied there first. Arguments must be set, as newInstance does; a
        // missing theme gives 0, the default. Because super always receives a bundle, it also
        // reads its style and cancelable flags from it, so a fresh bundle is seeded with the
        // current ones.
        if (null == savedInstanceState) {
            savedInstanceState = new Bundle();
            super.onSaveInstanceState(savedInstanceState);
        }
        
        savedInstanceState.putInt(KEY_THEME, getArguments().getInt(KEY_THEME, 0));
        super.onCreate(savedInstanceState);
    }
    
    /**
     * super.onCreateDialog(savedInstanceState); 를 호출하지 않고 Dialog instance를 반환한다.
     *
     * @return - Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NXPDialogFragment dialogFragment = this;
        // The Dialog is built directly with the fragment theme. Back presses are routed to the
        // fragment, so subclasses override one method for both modes.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dialogFragment.onBackPressed();
            }
            
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                // Acts only on the release of a press that was tracked and not cancelled, the same
                // rule the framework uses for Back, so Escape behaves like Back.
                if (checkCloseKey(NXPDialogFragment.this, keyCode) && event.isTracking() && !event.isCanceled()) {
                    onBackPressed();
                    return true;
                }
                
                return super.onKeyUp(keyCode, event);
            }
        };
        
        return dialog;
    }
    
    @Override
    public void onDestroyView() {
        // The embedded controller is notified on both sides of the framework view teardown; keep
        // this order.
        embedded.beforeDestroyView();
        super.onDestroyView();

        embedded.afterDestroyView();
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Committing with state loss lets the dialog be added after onSaveInstanceState. An
            // IllegalStateException is printed, and the dialog is simply not shown.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
