// Stand-in for androidx.work:work-runtime (Constraints): the conditions a work request waits for before it runs.
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Constraints {
    public static final Constraints NONE = new Builder().build();

    private final NetworkType mRequiredNetworkType;

    private Constraints(NetworkType requiredNetworkType) {
        mRequiredNetworkType = requiredNetworkType;
    }

    /** Whether the device's active network now meets the required network type. */
    @SuppressWarnings("deprecation")
    boolean areMet(Context context) {
        if (mRequiredNetworkType == NetworkType.NOT_REQUIRED) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return mRequiredNetworkType != NetworkType.UNMETERED || !manager.isActiveNetworkMetered();
    }

    public static final class Builder {
        private NetworkType mRequiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            mRequiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(mRequiredNetworkType);
        }
    }
}
