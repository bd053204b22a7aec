package kr.co.callalin.mdev.android.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a legacy web dialog (NXPWebDialog, NXBoardManager.showWeb) shows: the page, its title bar,
 * and how it is loaded. It travels to the dialog as JSON; the scheme listeners are handed over on
 * the side.
 */
public class NXPWebInfo {
    private String url;
    private String title;
    private boolean titleBar;
    private String completionUrl;
    private String postData;
    private Map<String, String> headers;
    private boolean eventWeb;
    private boolean inSignSSO;
    private List<NXPSchemeAction> schemeActions = new ArrayList<>();

    public NXPWebInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasTitleBar() {
        return titleBar;
    }

    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
    }

    public String getCompletionUrl() {
        return completionUrl;
    }

    public void setCompletionUrl(String completionUrl) {
        this.completionUrl = completionUrl;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** Event pages are loaded with the session's x-toy-* headers. */
    public boolean isEventWeb() {
        return eventWeb;
    }

    public void setEventWeb(boolean eventWeb) {
        this.eventWeb = eventWeb;
    }

    /** The page is opened through the in-sign SSO URL with the session's token. */
    public boolean getInSignSSO() {
        return inSignSSO;
    }

    public void setInSignSSO(boolean inSignSSO) {
        this.inSignSSO = inSignSSO;
    }

    public List<NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    public void setSchemeActions(List<NXPSchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }
}
