package com.callalin.datasdk.core;

import com.callalin.datasdk.NXDUserInfo;
import com.callalin.datasdk.feature.infouser.NPAInfoUser;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.util.NXDErrorUtil;
import com.callalin.datasdk.util.NXDLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 *  Class for managing user-info and user-extra-info.
 */
public enum NPAUserManager {

    // for singleton
    INSTANCE
    ;

    public static NPAUserManager getInstance() {

        return INSTANCE;
    }

    // member
    private NXDUserInfo userInfo;
    private ConcurrentMap<String, Object> userExtraInfo;
    private boolean firstLogin = false;

    public void clearUserExtraInfo() {
        if(userExtraInfo != null) {
            userExtraInfo.clear();
        }
    }

    public void clearUserInfo() {
        NXDLogger.i("Current User Info is Null, Remove User Info!");
        // userInfo is nulled before the identifier reload. This matches setUserInfo(), which
        // assigns the user before reloading.
        userInfo = null;
        // 1. Clean resource user identifier.
        NPALogInfo.getInstance().loadResourceUserIdentifier();
        // 2. clear all of feature PeriodicInfoUser_data.
        NPAInfoUser.getInstance().clearPeriodicInfoUser();
        // 3. clear user extra info.
        NPAUserManager.getInstance().clearUserExtraInfo();
    }

    // 사용자 확장 정보 조회 API
    public ConcurrentMap<String, Object> getUserExtraInfo() {
        return userExtraInfo;
    }

    // 사용자 정보 조회 API
    public NXDUserInfo getUserInfo() {
        return userInfo;
    }

    // 사용자 확장 정보 정의 API
    public void setUserExtraInfo(String k, Object v, NXDCallbackManager.Callback callback) {
        // Extra info needs a logged-in user. Without one, nothing is stored and the callback
        // receives NXLOG_USER_NOT_LOGIN.
        if( userInfo == null  ) {
            NXDLogger.w("UserInfo data is empty! Can't save User Extra info.");
            NXDCallbackManager.INSTANCE.callbackHandler(callback, NXDErrorUtil.NXLOG_USER_NOT_LOGIN);
            return;
        }

        if( userExtraInfo == null ) {
            // The map is created lazily, so getUserExtraInfo() returns null until the first
            // successful put. ConcurrentHashMap throws NullPointerException for a null k or v.
            userExtraInfo = new ConcurrentHashMap<String, Object>();
        }

        userExtraInfo.put(k, v);

        NXDCallbackManager.INSTANCE.callbackHandler(callback, NXDErrorUtil.SUCCESS);
    }

    // 사용자 정보 정의 API
    public void setUserInfo(NXDUserInfo userInfo) {
        // clearUserInfo() never resets firstLogin, so the stage is reported at most once per
        // process.
        if(!firstLogin) {
            // Report the internal stage only once, on the first user info setting.
            NXDInternalStageManager.INSTANCE.enqueueInternalStage(NXDInternalStageManager.INTERNAL_STAGE_CODE_LOGIN_FIRST);
            firstLogin = true;
        }

        // When the same user is set again, this returns early and ADID and AppSet are not
        // reloaded.
        if(this.userInfo != null && this.userInfo.isEquals(userInfo)) {    // same puid condition
            return;
        }

        // difference puid condition: reload ADID and AppSet for the new user
        NXDLogger.i("Change User Info!");
        NPALogManager logManager = NPALogManager.getInstance();
        // These reloads happen only when the user actually changes, and they run before the new
        // userInfo is stored.
        logManager.loadADID();
        logManager.loadAppSet();

        // set user identifier
        this.userInfo = userInfo;
        // Make NexonAnalyticsResourceUserIdentifier object with new puid.
        NPALogInfo.getInstance().loadResourceUserIdentifier();
    }
}
