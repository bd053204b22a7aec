package localserver;

import android.content.Context;

import com.callalin.core.android.NXPToyApplication;

/**
 * The application the tests run (robolectric.properties): the SDK's own Application, started as a
 * game starts it, with its servers pointed at the local stand-in before anything is sent.
 */
public class LocalServerApplication extends NXPToyApplication {
    @Override
    protected void attachBaseContext(Context base) {
        try {
            LocalServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }
}
