package com.callalin.platform.ui.legacy.compatible;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The result callback of the legacy (NXToyResult based) UI calls.
 */
@FunctionalInterface
public interface NUILegacyListener {
    void onResult(NXToyResult result);
}
