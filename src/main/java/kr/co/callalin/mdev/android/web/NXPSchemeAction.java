package kr.co.callalin.mdev.android.web;

/**
 * A URL scheme of a legacy web page and the listener that handles links using it.
 */
public class NXPSchemeAction {
    private String scheme;
    private transient NXPWebSchemeActionListener schemeActionListener;

    public NXPSchemeAction(String scheme, NXPWebSchemeActionListener schemeActionListener) {
        this.scheme = scheme;
        this.schemeActionListener = schemeActionListener;
    }

    public String getScheme() {
        return scheme;
    }

    public NXPWebSchemeActionListener getSchemeActionListener() {
        return schemeActionListener;
    }

    public void setSchemeActionListener(NXPWebSchemeActionListener schemeActionListener) {
        this.schemeActionListener = schemeActionListener;
    }
}
