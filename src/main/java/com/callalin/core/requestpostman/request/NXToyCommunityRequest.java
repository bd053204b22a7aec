package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * Base of the requests to the Community server; the postman reads its answers and errors the Community way.
 */
public abstract class NXToyCommunityRequest extends NXToyRequest {
    public NXToyCommunityRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community));
    }
}
