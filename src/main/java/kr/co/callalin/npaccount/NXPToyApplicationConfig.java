/*
 * Application config whose service ID, client ID, game ID and service key can be replaced at
 * runtime from a single service key string. Until setServiceKey succeeds, each field is null and
 * its getter falls back to the inherited default. After that, all four getters return the values
 * taken from the key.
 */
package kr.co.callalin.npaccount;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.android.NXPDefaultApplicationConfig;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPToyApplicationConfig extends NXPDefaultApplicationConfig {

    private String serviceId;
    private String clientId;
    private String gameId;
    private String serviceKey;

    public NXPToyApplicationConfig(@NonNull NXPContextInterface contextInterface) {
        super(contextInterface);
    }

    /**
     * Uses the application manager singleton as the context interface.
     */
    private NXPToyApplicationConfig() {
        super(NXPApplicationManager.getInstance());
    }

    @Override
    @NonNull
    public String getClientId() {
        return clientId == null ? super.getClientId() : clientId;
    }


    @Override
    @NonNull
    public String getGameId() {
        return gameId == null ? super.getGameId() : gameId;
    }

    @Override
    @NonNull
    public String getServiceId() {
        return serviceId == null ? super.getServiceId() : serviceId;

    }

    @Override
    @NonNull
    public String getServiceKey() {
        return serviceKey == null ? super.getServiceKey() : serviceKey;
    }

    /**
     * Returns true when the key splits cleanly; otherwise it logs the exception, prints the stack
     * trace and returns false.
     */
    public boolean setServiceKey(@NonNull String serviceKey) {
        try {
            // All three parts are extracted before any field is assigned, so if any extraction
            // throws, all four fields keep their previous values. Index 0 becomes the service ID,
            // index 1 the client ID and index 2 the game ID.
            String serviceIdCandidate = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 0);
            String clientIdCandidate = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 1);
            String gameIdCandidate = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 2);

            this.serviceKey = serviceKey;
            this.serviceId = serviceIdCandidate;
            this.clientId = clientIdCandidate;
            this.gameId = gameIdCandidate;
        } catch (Exception e) {
            ToyLog.d("Invalid ServiceKey. Exception: " + e.toString());
            e.printStackTrace();

            return false;
        }

        return true;
    }
}
