package com.callalin.core.requestpostman.cache.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A request whose result NXPRequestPostmanCache may keep: which results, and for how many seconds.
 */
public interface NXPCachePolicyInterface {
    boolean shouldSaveCache(NXToyResult result);

    long getCacheExpiryDate();
}
