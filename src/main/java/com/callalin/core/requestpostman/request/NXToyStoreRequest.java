package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * Base of the requests to the Store server; the postman reads its answers and errors the Store way.
 */
public abstract class NXToyStoreRequest extends NXToyRequest {
    public NXToyStoreRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store));
    }
}
