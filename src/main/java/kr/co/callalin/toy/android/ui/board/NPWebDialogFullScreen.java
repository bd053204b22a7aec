/*
 * Abstract base for full-screen web dialogs: it creates the WebView itself, then in initContent
 * parses the web info from the arguments, inflates the plain web layout and binds the back, close
 * and progress views. Subclasses such as the today and survey dialogs replace initContent with
 * their own layouts.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;


public abstract class NPWebDialogFullScreen extends NPWebDialogBase {
    public static final String TAG = NPWebDialogFullScreen.class.getSimpleName();

    @Override
    protected List<Integer> getManagedViewIdList() {
        return Arrays.asList(R.id.closeBtn, R.id.backBtn, R.id.progressBar, R.id.webViewContainer);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Each view creation builds a fresh WebView from the inflater's context, set before the
        // base createView runs so initContent can add it to the container.
        currentWebView = new WebView(inflater.getContext());
        return super.createView(inflater, container);
    }

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        setDialogContentView(R.layout.nui_common_web_legacy);

        //Background View
        webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        // -1 means MATCH_PARENT for both width and height.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(-1, -1));

        // Back
        backButton = findViewById(R.id.backBtn);

        //close
        closeButton = findViewById(R.id.closeBtn);

        // ProgressBar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

}
