package kr.co.callalin.mdev.android.web.jsinterface;

/**
 * An object added to legacy web pages as a JavaScript interface under its name.
 */
public interface NXPWebJavascriptInterface {
    String getName();
}
