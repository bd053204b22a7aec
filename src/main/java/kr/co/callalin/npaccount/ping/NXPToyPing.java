package kr.co.callalin.npaccount.ping;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.localization.NXPLocale;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * The network-quality report of enterToy: a sampled share of the users times one round trip to
 * the Bolt server and logs it with the country and the user's ids.
 */
public class NXPToyPing {
    private static final int TIMEOUT_MILLIS = 5000;
    private static final Random random = new Random();

    private NXPToyPing() {
    }

    /**
     * @param sampleRate the share of calls that report, in percent (100 reports every call)
     */
    public static void reportNetworkCondition(@NonNull Context context, float sampleRate, @NonNull NXPLocale.COUNTRY country, String idList) {
        if (random.nextFloat() * 100f >= sampleRate) {
            return;
        }
        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt);
        new Thread(() -> {
            long start = System.currentTimeMillis();
            int responseCode = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                responseCode = connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                ToyLog.d("Network condition check failed: " + e.getMessage());
            }
            long elapsed = System.currentTimeMillis() - start;
            ToyLog.i("Network condition. ids:" + idList + ", country:" + country.getCountryCode() + ", responseCode:" + responseCode + ", elapsedMillis:" + elapsed);
        }, "NXPToyPing").start();
    }
}
