package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the signed-in user's session, stores it in private SharedPreferences so it outlives the
 * process, and tells the observers: onChange when another user signs in or the user signs out
 * (null), onUpdate when the current user's session is updated.
 */
public class NXToySessionManager {
    private static final String PREF_NAME = "nxp_toy_session_pref";
    private static final String KEY_SESSION = "nxp_toy_session";

    private final List<NXPToySessionObserver> observerList = new CopyOnWriteArrayList<>();

    @Nullable
    private SharedPreferences preference;

    @NonNull
    private NXToySession session = new NXToySession();

    /**
     * Set while a credential other than the session's is in use (see onUpdateCredential).
     */
    @Nullable
    private NXPAuthRequestCredential temporaryCredential;

    @Nullable
    private NXPPendingAuthenticationInfo pendingAuthenticationInfo;

    private NXToySessionManager() {
    }

    private static class Singleton {
        private static final NXToySessionManager instance = new NXToySessionManager();
    }

    public static NXToySessionManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Restores the session stored by the last run.
     */
    public synchronized void initialize(@NonNull Context context) {
        preference = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String sessionString = preference.getString(KEY_SESSION, null);
        if (NXStringUtil.isNull(sessionString)) {
            return;
        }
        try {
            NXToySession storedSession = NXJsonUtil.fromObject(sessionString, NXToySession.class);
            if (storedSession != null) {
                session = storedSession;
            }
        } catch (Exception e) {
            ToyLog.e("Failed to restore the session. message is " + e.getMessage());
            preference.edit().remove(KEY_SESSION).apply();
        }
    }

    /**
     * The current session; an empty one (no userId) when nobody is signed in.
     */
    @NonNull
    public NXToySession getSession() {
        return session;
    }

    /**
     * The session when it holds a signed-in user (a userId and an npToken), else null.
     */
    @Nullable
    public NXToySession getValidSession() {
        NXToySession current = session;
        if (NXStringUtil.isNullOrEmpty(current.getUserId()) || NXStringUtil.isNullOrEmpty(current.getNptoken())) {
            return null;
        }
        return current;
    }

    /**
     * The session of the user that OTP sign-in is for. It keeps the auto sign-in identity
     * (memberSNForAutoSignIn, platformUserIdForAutoSignIn) also while the session is not valid.
     */
    @NonNull
    public NXToySession getOtpUserSession() {
        return session;
    }

    /**
     * The login type (provider code) of the current session.
     */
    public int getAuthProviderCode() {
        return session.getType();
    }

    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        NXPAuthRequestCredential credential = temporaryCredential;
        if (credential != null) {
            return credential;
        }
        return new NXPAuthRequestCredential(session.getUserId(), session.getNptoken());
    }

    /**
     * Uses the given credential for requests until onDiscardCredential, without changing the
     * session.
     */
    public void onUpdateCredential(@NonNull NXPAuthRequestCredential credential) {
        temporaryCredential = credential;
    }

    public void onDiscardCredential() {
        temporaryCredential = null;
    }

    @Nullable
    public NXPPendingAuthenticationInfo getPendingAuthenticationInfo() {
        return pendingAuthenticationInfo;
    }

    public void setPendingAuthenticationInfo(@Nullable NXPPendingAuthenticationInfo pendingAuthenticationInfo) {
        this.pendingAuthenticationInfo = pendingAuthenticationInfo;
    }

    /**
     * null signs the user out. A user with another userId than the session's starts a new
     * session (onChange); otherwise the given fields update the current one (onUpdate).
     */
    public void onUpdateUser(@Nullable NXPUpdatedUser user) {
        NXToySession changedSession;
        boolean isNewUser;
        synchronized (this) {
            if (user == null) {
                session = new NXToySession();
                temporaryCredential = null;
                changedSession = null;
                isNewUser = true;
            } else {
                isNewUser = user.getUserId() != null && !user.getUserId().equals(session.getUserId());
                NXToySession newSession = isNewUser ? new NXToySession() : session.copyWith(session.getNptoken());
                newSession.update(user);
                session = newSession;
                if (user.getLoginType() != null) {
                    NXToyCommonPreferenceController.getInstance().setLastLoginType(user.getLoginType());
                }
                changedSession = newSession;
            }
            saveSession();
        }

        for (NXPToySessionObserver observer : observerList) {
            if (isNewUser) {
                observer.onChange(changedSession);
            } else {
                observer.onUpdate(changedSession);
            }
        }
    }

    public void addToySessionObserver(@NonNull NXPToySessionObserver observer) {
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    public void removeToySessionObserver(@NonNull NXPToySessionObserver observer) {
        observerList.remove(observer);
    }

    private void saveSession() {
        if (preference == null) {
            return;
        }
        if (NXStringUtil.isNullOrEmpty(session.getUserId())) {
            preference.edit().remove(KEY_SESSION).apply();
        } else {
            preference.edit().putString(KEY_SESSION, NXJsonUtil.toJsonString(session)).apply();
        }
    }
}
