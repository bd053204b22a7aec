package com.callalin.platform.ui.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One load of a web view (NUIWebView.load): the URL, its request headers, the schemes the page may
 * call back through, and the URLs that leave the page for the browser (web links) or for a web
 * dialog (in-app web links).
 */
public class NUIWebURLRequest {
    @NonNull
    private String url;
    @Nullable
    private Map<String, String> requestHeader;
    private final Map<String, NUISchemeAction> schemeActions = new LinkedHashMap<>();
    private final List<String> webLinkURLs = new ArrayList<>();
    private final List<String> inAppWebLinkURLs = new ArrayList<>();

    public NUIWebURLRequest(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    @Nullable
    public Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(@Nullable Map<String, String> requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void putSchemeAction(@NonNull String scheme, @NonNull NUIWebSchemeActionListener listener) {
        schemeActions.put(scheme, new NUISchemeAction(scheme, listener));
    }

    @NonNull
    public Map<String, NUISchemeAction> getSchemeActions() {
        return schemeActions;
    }

    public void addWebLinkURL(@NonNull String url) {
        webLinkURLs.add(url);
    }

    @NonNull
    public List<String> getWebLinkURLs() {
        return webLinkURLs;
    }

    public void addInAppWebLinkURL(@NonNull String url) {
        inAppWebLinkURLs.add(url);
    }

    @NonNull
    public List<String> getInAppWebLinkURLs() {
        return inAppWebLinkURLs;
    }
}
