/*
 * Abstract base for web dialogs with a title bar: it creates its own WebView, then in initContent
 * parses the web info argument, inflates the menu-bar layout and binds the back, title, container,
 * close and progress views, with the back button starting hidden.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;


public abstract class NPWebDialogTitleBar extends NPWebDialogBase {
    public static final String TAG = NPWebDialogTitleBar.class.getSimpleName();

    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(R.id.backBtn, R.id.title, R.id.webViewContainer, R.id.closeBtn, R.id.progressBar);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // A fresh WebView from the inflater's context is set before the base createView runs,
        // ready for initContent to add to the container.
        currentWebView = new WebView(inflater.getContext());
        return super.createView(inflater, container);
    }

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        setDialogContentView(R.layout.nui_common_web_menubar_legacy);

        // Back
        backButton = findViewById(R.id.backBtn);
        // Hidden but still taking layout space, since INVISIBLE is used rather than GONE; nothing
        // here shows it again.
        backButton.setVisibility(View.INVISIBLE);

        // Title
        titleTextView = (TextView) findViewById(R.id.title);

        //Background View
        webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        // -1 is MATCH_PARENT, so the WebView fills the container both ways.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(-1, -1));

        // Close
        closeButton = findViewById(R.id.closeBtn);

        // ProgressBar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

}
