package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of every sign-in provider. NXPProviderManager keeps one of each under its provider code
 * (an NXToyLoginType value). Each provider keeps its own values in a preference file named after
 * its service.
 */
public abstract class NPAuthPlugin {
    protected final Context applicationContext;

    public NPAuthPlugin(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    protected SharedPreferences getPref() {
        return applicationContext.getSharedPreferences("NPAuthPlugin_" + getServiceName(), Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }

    public abstract int getProviderCode();

    public abstract String getServiceName();

    public abstract boolean isConnected();

    public abstract void login(Activity activity, NPAuthListener listener);

    public abstract void logout(Context context, NPAuthListener listener);

    public abstract void isConnect(Context context, NPAuthListener listener);

    public abstract void getAccessToken(Context context, NPAuthListener listener);

    public abstract void getUserInfo(Context context, NPAuthListener listener);

    public abstract void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener);

    /**
     * How many friends one getFriends page asks the provider for.
     */
    protected int getFriendLimitCount() {
        return 20;
    }

    public boolean supportSocialConnectWithGuest() {
        return true;
    }

    public boolean needToLinkMemIdToNpsn() {
        return false;
    }
}
