/*
 * Holds the profile and session data of a signed-in user as a set of nullable fields that the
 * nested Builder fills in one pass. Callers set values on the Builder and then call build(), which
 * creates the instance through the private constructor. build() then copies every Builder field
 * into it through the package-private static setters. The outer class exposes only getters
 * publicly, so after build() the values can change only through those static setters, from code in
 * the same package. Fields that are never set stay null, except serverMemType, a primitive int
 * that defaults to -1 on both sides.
 */
package com.callalin.platform.auth;

import androidx.annotation.Nullable;

import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;

/**
 * NXPUpdatedUser
 * <br> <br>
 * Represents current user information.
 */
public final class NXPUpdatedUser {
    /**
     * Apart from serverMemType's initializer, every field below is written only by the static
     * setters during build(), and each getter hands it back unchanged, null included.
     */
    @Nullable
    private String userId;

    @Nullable
    private String npToken;

    @Nullable
    private String npaCode;

    @Nullable
    private String userMasterKey;

    @Nullable
    private Integer loginType;

    /**
     * Holds the caller's list object itself, because build() passes the Builder's reference
     * straight through, so later changes to that list show up in getLoginTermsList().
     */
    @Nullable
    private List<NXToyTerm> loginTermsList;

    @Nullable
    private String email;

    @Nullable
    private String externalAuthId;

    @Nullable
    private String externalAuthToken;

    @Nullable
    private String name;

    @Nullable
    private String displayName;

    @Nullable
    private String maskedEmail;

    @Nullable
    private Integer nexonAuthLevel;

    @Nullable
    private String nexonNickName;

    @Nullable
    private Long nexonSN;

    @Nullable
    private Long memberSNForAutoSignIn;

    @Nullable
    private String platformUserIdForAutoSignIn;

    @Nullable
    private NXPSignInResultType signInResultType;

    @Nullable
    private String sessionToken;

    /**
     * Stored by reference in the same way as the terms list; the map given to the Builder is the
     * map this user returns.
     */
    @Nullable
    private Map<String, Object> gamaniaUserInfo;

    @Nullable
    private NJUserInfo njUserInfo;

    @Nullable
    private ArenaUserInfo arenaUserInfo;

    @Nullable
    private String memId;

    @Nullable
    private String signUpCountry;

    /**
     * Primitive int, so it cannot be null; -1 is the value kept when Builder.setServerMemType is
     * never called, since the Builder uses the same default.
     */
    private int serverMemType = -1;

    /**
     * Private so that instances come only from Builder.build(); the nested Builder may call it
     * because nested classes share access to private members.
     */
    private NXPUpdatedUser() {

    }

    // Field setters used by the Builder.
    static void setArenaUserInfo2(NXPUpdatedUser user, ArenaUserInfo arenaUserInfo) {
        // Each setter takes the target instance as a parameter instead of being an instance
        // method, so the static nested Builder can write private fields on the object it just
        // created. They do no checks and accept null, and being package-private they let any class
        // in this package rewrite a user after build().
        user.arenaUserInfo = arenaUserInfo;
    }

    static void setDisplayName2(NXPUpdatedUser user, String displayName) {
        user.displayName = displayName;
    }

    static void setEmail2(NXPUpdatedUser user, String email) {
        user.email = email;
    }

    static void setExternalAuthId2(NXPUpdatedUser user, String externalAuthId) {
        user.externalAuthId = externalAuthId;
    }

    static void setExternalAuthToken2(NXPUpdatedUser user, String externalAuthToken) {
        user.externalAuthToken = externalAuthToken;
    }

    static void setGamaniaUserInfo2(NXPUpdatedUser user, Map<String, Object> gamaniaUserInfo) {
        user.gamaniaUserInfo = gamaniaUserInfo;
    }

    static void setLoginTermsList2(NXPUpdatedUser user, List<NXToyTerm> loginTermsList) {
        user.loginTermsList = loginTermsList;
    }

    static void setLoginType2(NXPUpdatedUser user, Integer loginType) {
        user.loginType = loginType;
    }

    static void setMaskedEmail2(NXPUpdatedUser user, String maskedEmail) {
        user.maskedEmail = maskedEmail;
    }

    static void setMemId2(NXPUpdatedUser user, String memId) {
        user.memId = memId;
    }

    static void setMemberSNForAutoSignIn2(NXPUpdatedUser user, Long memberSNForAutoSignIn) {
        user.memberSNForAutoSignIn = memberSNForAutoSignIn;
    }

    static void setName2(NXPUpdatedUser user, String name) {
        user.name = name;
    }

    static void setNexonAuthLevel2(NXPUpdatedUser user, Integer nexonAuthLevel) {
        user.nexonAuthLevel = nexonAuthLevel;
    }

    static void setNexonNickName2(NXPUpdatedUser user, String nexonNickName) {
        user.nexonNickName = nexonNickName;
    }

    static void setNexonSN2(NXPUpdatedUser user, Long nexonSN) {
        user.nexonSN = nexonSN;
    }

    static void setNJUserInfo2(NXPUpdatedUser user, NJUserInfo njUserInfo) {
        user.njUserInfo = njUserInfo;
    }

    static void setNpToken2(NXPUpdatedUser user, String npToken) {
        user.npToken = npToken;
    }

    static void setNpaCode2(NXPUpdatedUser user, String npaCode) {
        user.npaCode = npaCode;
    }

    static void setPlatformUserIdForAutoSignIn2(NXPUpdatedUser user, String platformUserIdForAutoSignIn) {
        user.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
    }

    static void setServerMemType2(NXPUpdatedUser user, int serverMemType) {
        user.serverMemType = serverMemType;
    }

    static void setSessionToken2(NXPUpdatedUser user, String sessionToken) {
        user.sessionToken = sessionToken;
    }

    static void setSignInResultType2(NXPUpdatedUser user, NXPSignInResultType signInResultType) {
        user.signInResultType = signInResultType;
    }

    static void setSignUpCountry2(NXPUpdatedUser user, String signUpCountry) {
        user.signUpCountry = signUpCountry;
    }

    static void setUserId2(NXPUpdatedUser user, String userId) {
        user.userId = userId;
    }

    static void setUserMasterKey2(NXPUpdatedUser user, String userMasterKey) {
        user.userMasterKey = userMasterKey;
    }

    /**
     * Returns Arena User Information.
     */
    @Nullable
    public ArenaUserInfo getArenaUserInfo() {
        return this.arenaUserInfo;
    }

    /**
     * Returns display name of user (Possible to return null).
     *
     * @return Display name of the users.
     */
    @Nullable
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns email of user (Possible to return null).
     *
     * @return Email is a email of the users.
     */
    @Nullable
    public String getEmail() {
        return this.email;
    }

    /**
     * Returns external authentication id of user.
     *
     * @return Authentication id of user by external platform.
     */
    @Nullable
    public String getExternalAuthId() {
        return this.externalAuthId;
    }

    /**
     * Returns external authentication token of user.
     *
     * @return Authentication token of user by external platform.
     */
    @Nullable
    public String getExternalAuthToken() {
        return this.externalAuthToken;
    }

    /**
     * Returns Gamania User Information.
     */
    @Nullable
    public Map<String, Object> getGamaniaUserInfo() {
        // Returns the stored map itself, so entries a caller adds or removes change what this user
        // holds.
        return this.gamaniaUserInfo;
    }

    /**
     * Returns Toy Term list.
     */
    @Nullable
    public List<NXToyTerm> getLoginTermsList() {
        // Returns the stored reference, not a copy, so edits by the caller change the list this
        // user holds.
        return this.loginTermsList;
    }

    /**
     * Returns NXUser's login type.
     */
    @Nullable
    public Integer getLoginType() {
        return this.loginType;
    }

    /**
     * Returns masked email of user.
     *
     * @return Masked email of the users.
     */
    @Nullable
    public String getMaskedEmail() {
        return maskedEmail;
    }

    /**
     * Returns the member id of the user.
     */
    @Nullable
    public String getMemId() {
        return this.memId;
    }

    /**
     * Returns the member SN for auto sign-in.
     */
    @Nullable
    public Long getMemberSNForAutoSignIn() {
        return this.memberSNForAutoSignIn;
    }

    /**
     * Returns whatever NJUserInfo the Builder carried, or null when setNJUserInfo was never
     * called.
     */
    @Nullable
    public NJUserInfo getNJUserInfo() {
        return this.njUserInfo;
    }

    /**
     * Returns name of user (Possible to return null).
     *
     * @return Name is a name of the users.
     */
    @Nullable
    public String getName() {
        return this.name;
    }

    /**
     * Boxed Integer so that an unset level reads as null rather than zero.
     */
    @Nullable
    public Integer getNexonAuthLevel() {
        return this.nexonAuthLevel;
    }

    /**
     * get Nexon Nick
     * @return nick name
     */
    @Nullable
    public String getNexonNickName() {
        return nexonNickName;
    }

    /**
     * Returns Nexon serial number of user.
     *
     * @return nexonSn of the users.
     */
    @Nullable
    public Long getNexonSN() {
        return nexonSN;
    }

    /**
     * Returns user's token value.
     *
     * @return Token is a token of the user.
     */
    @Nullable
    public String getNpToken() {
        return this.npToken;
    }

    @Nullable
    public String getNpaCode() {
        return this.npaCode;
    }

    /**
     * Returns the platform user id for auto sign-in.
     */
    @Nullable
    public String getPlatformUserIdForAutoSignIn() {
        return this.platformUserIdForAutoSignIn;
    }

    /**
     * Returns -1 when the Builder's setServerMemType was never called; unlike the other getters
     * this one can never return null.
     */
    public int getServerMemType() {
        return this.serverMemType;
    }

    /**
     * Null unless the Builder's setSessionToken was given a value before build().
     */
    @Nullable
    public String getSessionToken() {
        return this.sessionToken;
    }

    @Nullable
    public NXPSignInResultType getSignInResultType() {
        return this.signInResultType;
    }

    /**
     * signUpCountry
     */
    @Nullable
    public String getSignUpCountry() {
        return this.signUpCountry;
    }

    /**
     * Returns user's identify value.
     *
     * @return userId of the user.
     */
    @Nullable
    public String getUserId() {
        return userId;
    }

    /**
     * Returns user's master key value.
     */
    @Nullable
    public String getUserMasterKey() {
        return userMasterKey;
    }

    /**
     * Collects values through chained setters and turns them into an NXPUpdatedUser on build().
     * The Builder keeps its own fields after build(), so one Builder can produce several users,
     * and later setter calls affect only users built afterwards.
     */
    public static class Builder {
        private String userId;
        private String npToken;
        private String npaCode;
        private String userMasterKey;
        private Integer loginType;
        private List<NXToyTerm> loginTermsList;
        private String email;
        private String externalAuthId;
        private String externalAuthToken;
        private String name;
        private String displayName;
        private String maskedEmail;
        private Long memberSNForAutoSignIn;
        private Integer nexonAuthLevel;
        private String nexonNickName;
        private Long nexonSN;
        private String platformUserIdForAutoSignIn;
        private NXPSignInResultType signInResultType;
        private String sessionToken;
        private Map<String, Object> gamaniaUserInfo;
        private NJUserInfo njUserInfo;
        private ArenaUserInfo arenaUserInfo;
        private String memId;
        private String signUpCountry;
        /**
         * Starts at -1 to match the outer field's default, so a user built without
         * setServerMemType still reports -1.
         */
        private int serverMemType = -1;

        /**
         * Takes no arguments because every value is optional; anything not set reaches the user as
         * null, or -1 for serverMemType.
         */
        public Builder() {

        }

        /**
         * Creates a fresh instance on each call and copies all 25 fields into it; the order of the
         * setter calls does not matter because each writes a separate field. Object fields such as
         * the terms list and the info maps are handed over by reference, so two users built from
         * the same Builder share them.
         */
        public NXPUpdatedUser build() {
            final NXPUpdatedUser nxpUser = new NXPUpdatedUser();
            setUserId2(nxpUser, userId);
            setNpToken2(nxpUser, npToken);
            setNpaCode2(nxpUser, npaCode);
            setUserMasterKey2(nxpUser, userMasterKey);
            setLoginType2(nxpUser, loginType);
            setLoginTermsList2(nxpUser, loginTermsList);
            setEmail2(nxpUser, email);
            setExternalAuthId2(nxpUser, externalAuthId);
            setExternalAuthToken2(nxpUser, externalAuthToken);
            setName2(nxpUser, name);
            setDisplayName2(nxpUser, displayName);
            setMaskedEmail2(nxpUser, maskedEmail);
            setNexonSN2(nxpUser, nexonSN);
            setNexonAuthLevel2(nxpUser, nexonAuthLevel);
            // The nickname is copied like the other strings; a Builder that never called
            // setNexonNickName leaves it null.
            setNexonNickName2(nxpUser,nexonNickName);
            setMemberSNForAutoSignIn2(nxpUser, memberSNForAutoSignIn);
            setSessionToken2(nxpUser, sessionToken);
            setSignInResultType2(nxpUser, signInResultType);
            setGamaniaUserInfo2(nxpUser, gamaniaUserInfo);
            setNJUserInfo2(nxpUser, njUserInfo);
            setArenaUserInfo2(nxpUser, arenaUserInfo);
            setPlatformUserIdForAutoSignIn2(nxpUser, platformUserIdForAutoSignIn);
            setMemId2(nxpUser, memId);
            setSignUpCountry2(nxpUser, signUpCountry);
            // Passed as a primitive; without this call the user would still read -1 from its own
            // initializer rather than the Builder's value.
            setServerMemType2(nxpUser, serverMemType);

            return nxpUser;
        }

        /**
         * Each setter stores its argument without validation, null included, and returns this so
         * calls can be chained before build().
         */
        public Builder setArenaUserInfo(ArenaUserInfo arenaUserInfo) {
            this.arenaUserInfo = arenaUserInfo;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setExternalAuthId(String externalAuthId) {
            this.externalAuthId = externalAuthId;
            return this;
        }

        public Builder setExternalAuthToken(String externalAuthToken) {
            this.externalAuthToken = externalAuthToken;
            return this;
        }

        public Builder setGamaniaUserInfo(Map<String, Object> gamaniaUserInfo) {
            this.gamaniaUserInfo = gamaniaUserInfo;
            return this;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list reach every user built
         * from this Builder.
         */
        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            this.loginTermsList = loginTermsList;
            return this;
        }

        public Builder setLoginType(Integer loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setMaskedEmail(String maskedEmail) {
            this.maskedEmail = maskedEmail;
            return this;
        }

        public Builder setMemId(String memId) {
            this.memId = memId;
            return this;
        }

        public Builder setMemberSNForAutoSignIn(Long memberSNForAutoSignIn) {
            this.memberSNForAutoSignIn = memberSNForAutoSignIn;
            return this;
        }

        public Builder setNJUserInfo(NJUserInfo njUserInfo) {
            this.njUserInfo = njUserInfo;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNexonAuthLevel(Integer nexonAuthLevel) {
            this.nexonAuthLevel = nexonAuthLevel;
            return this;
        }
        public Builder setNexonNickName(String nexonNickName){
            this.nexonNickName = nexonNickName;
            return this;
        }
        public Builder setNexonSN(Long nexonSN) {
            this.nexonSN = nexonSN;
            return this;
        }

        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        public Builder setNpaCode(String npaCode) {
            this.npaCode = npaCode;
            return this;
        }

        public Builder setPlatformUserIdForAutoSignIn(String platformUserIdForAutoSignIn) {
            this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
            return this;
        }

        /**
         * Takes a primitive int, so the unset state can only be restored by passing -1 again.
         */
        public Builder setServerMemType(int serverMemType) {
            this.serverMemType = serverMemType;
            return this;
        }

        public Builder setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setSignInResultType(NXPSignInResultType signInResultType) {
            this.signInResultType = signInResultType;
            return this;
        }

        public Builder setSignUpCountry(String signUpCountry) {
            this.signUpCountry = signUpCountry;
            return this;
        }

        /**
         * The argument named guestUserId is stored as userId and is read back through getUserId().
         */
        public Builder setUserId(String guestUserId) {
            this.userId = guestUserId;
            return this;
        }

        public Builder setUserMasterKey(String userMasterKey) {
            this.userMasterKey = userMasterKey;
            return this;
        }
    }
}
