package com.callalin.core.auth.inappaccount;

import androidx.annotation.NonNull;

import com.callalin.core.session.NXToySession;

import java.util.List;

/**
 * Told when the list of cached in-app accounts changes.
 */
public interface NXPInAppAccountObserver {
    void onChange(@NonNull List<NXToySession> accounts);
}
