package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.auth.NXPUpdatedUser;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;

/**
 * The signed-in user as the SDK keeps it: guid (userId), login type and npToken, plus the profile
 * fields a sign-in hands over. Two sessions are equal when their userId is.
 */
public class NXToySession {
    private static final String GAMANIA_BIND_BEANFUN_KEY = "isBindBeanfun";

    private String userId;
    private int type;
    private String nptoken;
    private String npaCode;
    private String umKey;
    private String sessionToken;
    private NXPSignInResultType signInResultType = NXPSignInResultType.Login;
    private String emailId;
    private String maskedEmailId;
    private String displayName;
    private String name;
    private int nexonAuthLevel;
    private String nexonNickName;
    private long nexonSn;
    private long memberSNForAutoSignIn;
    private String platformUserIdForAutoSignIn;
    private String memId;
    private int serverMemType = -1;
    private String signUpCountry;
    private boolean isBindBeanfun;
    private List<NXToyTerm> loginTermsList;
    private NJUserInfo njUserInfo;
    private ArenaUserInfo arenaUserInfo;

    public NXToySession() {
    }

    /**
     * Takes every field the user carries; fields the user leaves null keep their value.
     */
    void update(@NonNull NXPUpdatedUser user) {
        if (user.getUserId() != null) userId = user.getUserId();
        if (user.getLoginType() != null) type = user.getLoginType();
        if (user.getNpToken() != null) nptoken = user.getNpToken();
        if (user.getNpaCode() != null) npaCode = user.getNpaCode();
        if (user.getUserMasterKey() != null) umKey = user.getUserMasterKey();
        if (user.getSessionToken() != null) sessionToken = user.getSessionToken();
        if (user.getSignInResultType() != null) signInResultType = user.getSignInResultType();
        if (user.getEmail() != null) emailId = user.getEmail();
        if (user.getMaskedEmail() != null) maskedEmailId = user.getMaskedEmail();
        if (user.getDisplayName() != null) displayName = user.getDisplayName();
        if (user.getName() != null) name = user.getName();
        if (user.getNexonAuthLevel() != null) nexonAuthLevel = user.getNexonAuthLevel();
        if (user.getNexonNickName() != null) nexonNickName = user.getNexonNickName();
        if (user.getNexonSN() != null) nexonSn = user.getNexonSN();
        if (user.getMemberSNForAutoSignIn() != null) memberSNForAutoSignIn = user.getMemberSNForAutoSignIn();
        if (user.getPlatformUserIdForAutoSignIn() != null) platformUserIdForAutoSignIn = user.getPlatformUserIdForAutoSignIn();
        if (user.getMemId() != null) memId = user.getMemId();
        if (user.getServerMemType() != -1) serverMemType = user.getServerMemType();
        if (user.getSignUpCountry() != null) signUpCountry = user.getSignUpCountry();
        if (user.getLoginTermsList() != null) loginTermsList = user.getLoginTermsList();
        if (user.getNJUserInfo() != null) njUserInfo = user.getNJUserInfo();
        if (user.getArenaUserInfo() != null) arenaUserInfo = user.getArenaUserInfo();
        Map<String, Object> gamaniaUserInfo = user.getGamaniaUserInfo();
        if (gamaniaUserInfo != null) {
            isBindBeanfun = Boolean.TRUE.equals(gamaniaUserInfo.get(GAMANIA_BIND_BEANFUN_KEY));
        }
    }

    /**
     * A copy of this session carrying another npToken.
     */
    @NonNull
    public NXToySession copyWith(@Nullable String npToken) {
        Gson gson = new Gson();
        NXToySession copy = gson.fromJson(gson.toJson(this), NXToySession.class);
        copy.nptoken = npToken;
        return copy;
    }

    public String getUserId() { return userId; }
    public int getType() { return type; }
    public String getNptoken() { return nptoken; }
    public String getNpaCode() { return npaCode; }
    public String getUmKey() { return umKey; }
    public String getSessionToken() { return sessionToken; }
    public NXPSignInResultType getSignInResultType() { return signInResultType; }
    public String getEmailId() { return emailId; }
    public String getMaskedEmailId() { return maskedEmailId; }
    public String getDisplayName() { return displayName; }
    public String getName() { return name; }
    public int getNexonAuthLevel() { return nexonAuthLevel; }
    public String getNexonNickName() { return nexonNickName; }
    public long getNexonSn() { return nexonSn; }
    public long getMemberSNForAutoSignIn() { return memberSNForAutoSignIn; }
    public String getPlatformUserIdForAutoSignIn() { return platformUserIdForAutoSignIn; }
    public String getMemId() { return memId; }
    public int getServerMemType() { return serverMemType; }
    public String getSignUpCountry() { return signUpCountry; }
    public boolean isBindBeanfun() { return isBindBeanfun; }
    public List<NXToyTerm> getLoginTermsList() { return loginTermsList; }
    public NJUserInfo getNjUserInfo() { return njUserInfo; }
    public ArenaUserInfo getArenaUserInfo() { return arenaUserInfo; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NXToySession)) return false;
        return Objects.equals(userId, ((NXToySession) o).userId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userId);
    }
}
