package com.callalin.platform.auth.playnow;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;

import java.util.function.Consumer;

/**
 * The PlayNow credential kept on the device: the PlayNow user, the identifier the PlayNow page made
 * for this device (sent as the password of the guest sign-in and with the logout request) and the
 * service it belongs to. It is stored as JSON in the app's private preferences.
 */
public class NXPLocalCredential {

    private static final String PREFERENCES_NAME = "NXPLocalCredential";
    private static final String KEY_CREDENTIAL = "localCredential";

    public String playNowUserID;
    public String identifier;
    public String serviceID;

    private transient Context context;

    /** The stored credential, or null when none is saved. */
    @Nullable
    public static NXPLocalCredential load(@NonNull Context context) {
        String json = preferences(context).getString(KEY_CREDENTIAL, null);
        if (json == null) {
            return null;
        }
        NXPLocalCredential credential = NXJsonUtil.fromObject(json, NXPLocalCredential.class);
        if (credential != null) {
            credential.context = context.getApplicationContext();
        }
        return credential;
    }

    /** A new credential filled by the given block; it is stored only by saveLocalCredential. */
    @NonNull
    public static NXPLocalCredential generate(@NonNull Context context, @NonNull Consumer<NXPLocalCredential> block) {
        NXPLocalCredential credential = new NXPLocalCredential();
        credential.context = context.getApplicationContext();
        block.accept(credential);
        return credential;
    }

    public void saveLocalCredential() {
        preferences(context).edit().putString(KEY_CREDENTIAL, NXJsonUtil.toJsonString(this)).apply();
    }

    public void deleteLocalCredential() {
        preferences(context).edit().remove(KEY_CREDENTIAL).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
