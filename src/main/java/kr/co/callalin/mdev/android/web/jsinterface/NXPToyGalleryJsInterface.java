/*
 * Exposes a gallery picker to web pages under the JavaScript name toyGalleryJS. A call from the
 * page opens NUIFileChooser for images on the held activity, then hands the chosen path and the
 * page's data string to the listener. The activity is held through a WeakReference, so the
 * interface stops working once that activity is gone.
 */
package kr.co.callalin.mdev.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.NUIFileChooser;

import java.lang.ref.WeakReference;

@Deprecated
public class NXPToyGalleryJsInterface implements NXPWebJavascriptInterface {
    private static final String NAME = "toyGalleryJS";

    private String requestPermissionTitle;
    private WeakReference<Activity> weakActivity;
    private NXPToyGalleryJsListener listener;

    public interface NXPToyGalleryJsListener {
        void onResult(String locale, String data);
    }


    @JavascriptInterface
    public void callGallery() {
        // The no-argument form reaches the listener with data set to null.
        callGallery(null);
    }


    /**
     * 갤러리로 접근할 때 사용
     * 선택 결과와 data 값을 listener로 전달
     */
    @JavascriptInterface
    public void callGallery(final String data) {
        final Activity activity = weakActivity.get();
        // If the activity was collected or is finishing, the call returns without opening the
        // chooser, and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NUIFileChooser.INSTANCE.show(
                activity,
                requestPermissionTitle,
                "image/*",
                (localePath) -> {
                    // With no listener, the chosen path is dropped.
                    if (listener != null) {
                        listener.onResult(localePath, data);
                    }
                }
        );
    }

    /**
     * requestPermissionTitle은 "" 혹은 null 가능
     */
    public NXPToyGalleryJsInterface(@NonNull Activity activity, @Nullable String requestPermissionTitle, NXPToyGalleryJsListener listener) {
        this.weakActivity = new WeakReference<>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        this.listener = listener;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
