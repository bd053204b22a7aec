package com.callalin.platform.ui.legacy.compatible;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * The close callback of the legacy (NXToyResult based) UI screens.
 */
@FunctionalInterface
public interface NUILegacyCloseListener {
    void onClose(NXToyCloseResult result);
}
