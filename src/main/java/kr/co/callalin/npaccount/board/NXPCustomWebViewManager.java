/*
 * Keeps at most one custom web view layered over an activity's decor view and lets callers show,
 * navigate, go back in and close it, reporting each outcome to an optional listener. The shared
 * state is the single customWebView field: show creates and attaches it, close detaches, clears
 * and nulls it, and isShowing treats it as visible only while it is attached to a parent. goUrl
 * and goBack act only while the view is shown. Every operation runs on the UI thread.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import kr.co.callalin.npaccount.board.result.NXCloseCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXPGoUrlCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCustomWebViewManager {

    /**
     * Null before the first show and again after close, so every use is guarded by isShowing or a
     * null check.
     */
    private NXPCustomWebView customWebView;

    /**
     * The private constructor makes getInstance the only way to get the manager.
     */
    private NXPCustomWebViewManager() { }

    public static NXPCustomWebViewManager getInstance() {
        return Singleton.getInstance();
    }

    /**
     * The nested holder class builds the instance the first time getInstance touches it, and the
     * JVM's class initialization runs that only once.
     */
    private static class Singleton {
        private final static NXPCustomWebViewManager instance = new NXPCustomWebViewManager();

        static NXPCustomWebViewManager getInstance() {
            return instance;
        }
    }

    /**
     * 커스텀 웹뷰가 현재 보이고 있고 이전 페이지로 이동할 수 있다면 <code>true</code>를 반환한다.
     * @return <code>boolean</code>
     */
    public boolean canGoBack() {
        // Checking isShowing first avoids dereferencing customWebView while it is null.
        if (isShowing()) {
            return customWebView.canGoBack();
        }
        return false;
    }

    /**
     * 커스텀 웹뷰를 화면에서 제거하고 메모리에서 해제한다.
     * @param npListener
     */
    public void close(@Nullable final NPListener npListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no view exists this does nothing and returns false, but close still sends
                // the close result.
                removeCustomViewFromParent();
                dispatchResult(npListener, new NXCloseCustomWebResult());
            }
        });
    }

    /**
     * 이전 페이지가 있을 경우 이전페이지로 이동한다.
     * @param npListener
     */
    public void goBack(final @Nullable NPListener npListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like goUrl, the same result type is sent when no view is shown, when there is no
                // page to go back to and once the previous page is shown.
                if (isShowing()) {
                    customWebView.goBack(new NXPCustomWebView.NXPCustomWebViewListener() {
                        @Override
                        public void onError(int code, String description, String failUrl) {
                            dispatchResult(npListener, new NXPGoUrlCustomWebResult());
                        }

                        @Override
                        public void onLoadCompleted(String loadUrl) {
                            dispatchResult(npListener, new NXPGoUrlCustomWebResult());
                        }
                    });
                } else {
                    dispatchResult(npListener, new NXPGoUrlCustomWebResult());
                }
            }
        });
    }

    public void goUrl(final @NonNull String url, final @Nullable String postData, final @Nullable NPListener npListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no view shown, the listener gets the same result type as after a load, with
                // no argument to tell the cases apart.
                if (!isShowing()) {
                    dispatchResult(npListener, new NXPGoUrlCustomWebResult());
                    return;
                }
                customWebView.loadUrl(url, postData, new NXPCustomWebView.NXPCustomWebViewListener() {
                    @Override
                    public void onError(int code, String description, String failUrl) {
                        // Only the log keeps the error code, description and failing URL; the
                        // result sent to the listener carries none of them.
                        ToyLog.dd("onError, code:" + code + ", description:" + description + ", failUrl:" + failUrl);
                        dispatchResult(npListener, new NXPGoUrlCustomWebResult());
                    }

                    @Override
                    public void onLoadCompleted(String loadUrl) {
                        dispatchResult(npListener, new NXPGoUrlCustomWebResult());
                    }
                });
            }
        });
    }

    /**
     * 커스텀 웹뷰가 현재 보이고 있다면 <code>true</code>를 반환한다.
     * @return <code>boolean</code>
     */
    public boolean isShowing() {
        // A view that exists but has been detached counts as not showing.
        if (customWebView == null) { return false; }
        return customWebView.getParent() != null;
    }

    /**
     * 커스텀 웹뷰를 지정된 영역에 표시한다.
     * 커스텀 웹뷰는 중복해서 표시할 수 없고, 이미 커스텀 웹뷰가 표시되어 있다면 지정한 영역을 변경한다.
     * @param margin 커스텀 웹뷰를 표시할 영역을 나타낸다.
     * @param npListener
     */
    public void show(@NonNull final Activity activity, @NonNull final Rect margin, final @Nullable NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the view is already attached it is reused and only its margins change, so
                // repeated calls never add a second view; if its layout params are null, the
                // margins stay as they were but the show result is still sent.
                if (isShowing()) {
                    // margin만 변경한다.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)customWebView.getLayoutParams();
                    ToyLog.dd("layoutParam :" + layoutParams);
                    if (layoutParams != null) {
                        ToyLog.dd("layoutParam class name:" + layoutParams.getClass().getName());
                        setMargin(layoutParams, margin);
                        customWebView.invalidate();
                        customWebView.requestLayout();
                    }
                    dispatchResult(npListener, new NXShowCustomWebResult());
                    return;
                }

                // 새로 만든다.
                customWebView = new NXPCustomWebView(activity);
                // MATCH_PARENT combined with margins makes the view fill the decor view minus the
                // Rect insets; for example, new Rect(0, 100, 0, 50) leaves 100 px free at the top
                // and 50 px at the bottom.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                setMargin(layoutParams, margin);
                customWebView.setLayoutParams(layoutParams);
                // Attaching to the decor view overlays the whole activity and gives the view the
                // parent that isShowing checks.
                getDecorView(activity).addView(customWebView);
                dispatchResult(npListener, new NXShowCustomWebResult());
            }
        });
    }

    private void dispatchResult(@Nullable NPListener npListener, NXToyResult result) {
        // A null listener means the caller gets no result.
        if (npListener == null) { return; }
        npListener.onResult(result);
    }

    private ViewGroup getDecorView(Activity activity) {
        return (ViewGroup)activity.getWindow().getDecorView();
    }

    private @Nullable ViewGroup getParentViewGroup(View view) {
        ViewParent viewParent = view.getParent();
        // Returns null when the view has no parent or its parent is not a ViewGroup.
        if (!(viewParent instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup)viewParent;
    }

    private boolean removeCustomViewFromParent() {
        if (customWebView == null) {
            return false;
        }
        ViewGroup parentViewGroup = getParentViewGroup(customWebView);
        if (parentViewGroup != null) {
            parentViewGroup.removeView(customWebView);
        }

        // Nulling the field after clear makes isShowing false, so the next show builds a fresh
        // view.
        customWebView.clear();
        customWebView = null;

        return true;
    }

    private void runOnUiThread(Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    private void setMargin(FrameLayout.LayoutParams layoutParams, Rect margin) {
        // Each side of the Rect becomes an inset from the matching edge, not a coordinate.
        layoutParams.topMargin = margin.top;
        layoutParams.bottomMargin = margin.bottom;
        layoutParams.leftMargin = margin.left;
        layoutParams.rightMargin = margin.right;
    }
}
