package kr.co.callalin.mdev.android.web;

/**
 * Runs when a legacy web dialog is asked to load a URL of a registered scheme; data is the URL's
 * query (the part after '?'), or "".
 */
@FunctionalInterface
public interface NXPWebSchemeActionListener {
    void actionPerformed(String scheme, String data);
}
