package com.callalin.platform.ui.auth.inappaccount.domain.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * Repository interface for the signed-in session. Kotlin callers read the getters both as
 * properties and as calls.
 */
public interface SessionRepository {
    /**
     * The signed-in session, or null when nobody is signed in.
     */
    @Nullable
    NXToySession getCurrentSession();

    /**
     * The signed-in session when the in-app account cache may keep it (a guest's may not).
     */
    @Nullable
    NXToySession getValidSessionForInAppAccount();

    /**
     * The session of the user that OTP sign-in is for.
     */
    @Nullable
    NXToySession getOtpUserSession();

    /**
     * Signs the current user out on the device and keeps the account in the cache.
     */
    void clearCurrentSession();

    /**
     * Makes the given session the signed-in one, with its login terms.
     */
    void activateSession(@NonNull NXToySession session, @Nullable List<NXToyTerm> loginTermsList);
}
