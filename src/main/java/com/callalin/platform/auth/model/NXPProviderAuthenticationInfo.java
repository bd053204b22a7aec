package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Authentication information of NXP or a provider, identified by its login type.
 */
public class NXPProviderAuthenticationInfo implements Parcelable {

    private final int loginType;
    private final String id;
    private final String email;
    private final String fbBizToken;
    private String encryptedMemberSN;
    /**
     * Assigned only by the parcel constructor. When set, it wins over passwordChars in
     * getPasswordChars if not blank and in copy if not empty, so copy uses a whitespace-only value
     * but getPasswordChars skips it.
     */
    private String password;
    private String name;
    private String refreshToken;
    private String ticket;
    /**
     * Owned by this object. The constructor stores a private copy and clearPasswordChars zeroes it
     * in place.
     */
    private char[] passwordChars;

    /**
     * The constructor of {@code NXPProviderAuthenticationInfo}
     *
     * @param loginType NXToyLoginType value. but this is not mean NXToy only.
     *                  All providers are identified by this value.
     * @param id        id of NXP or provider.
     * @param password  password of NXP or token of provider.
     */
    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password) {
        this(loginType, id, password, null);
    }

    /**
     * The constructor of {@code NXPProviderAuthenticationInfo}
     *
     * @param loginType NXToyLoginType value. but this is not mean NXToy only.
     *                  All providers are identified by this value.
     * @param id        id of NXP or provider.
     * @param password  password of NXP or token of provider.
     * @param email     email of NXP or provider.
     */
    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, @Nullable String email) {
        this(loginType, id, password, email, null);
    }

    /**
     * @param loginType  NXToyLoginType value. but this is not mean NXToy only.
     *                   All providers are identified by this value.
     * @param id         id of NXP or provider.
     * @param password   password of NXP or token of provider.
     * @param email      email of NXP or provider.
     * @param fbBizToken token of provider.
     */
    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, @Nullable String email, @Nullable String fbBizToken) {
        this.loginType = loginType;
        this.id = id;
        if (password != null) {
            // Copying lets the caller wipe its own array without erasing this object's secret, and
            // keeps clearPasswordChars from zeroing the caller's array. A null password leaves
            // passwordChars null.
            this.passwordChars = Arrays.copyOf(password, password.length);
        }
        this.email = email;
        this.fbBizToken = fbBizToken;
    }

    /**
     * The constructor of {@code NXPProviderAuthenticationInfo}
     *
     * @param loginType    NXToyLoginType value. but this is not mean NXToy only.
     *                     All providers are identified by this value.
     * @param id           id of NXP or provider.
     * @param password     password of NXP or token of provider.
     * @param email        email of NXP or provider.
     * @param fbBizToken   token of provider.
     * @param refreshToken refresh token.
     */
    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, @Nullable String email, @Nullable String fbBizToken, @Nullable String refreshToken) {
        // Chains to the five-argument constructor so the password is copied in one place; the
        // extra field is assigned afterwards.
        this(loginType, id, password, email, fbBizToken);
        this.refreshToken = refreshToken;
    }

    /**
     * The constructor of {@code NXPProviderAuthenticationInfo}
     *
     * @param loginType    NXToyLoginType value. but this is not mean NXToy only.
     *                     All providers are identified by this value.
     * @param id           id of NXP or provider.
     * @param password     password of NXP or token of provider.
     * @param email        email of NXP or provider.
     * @param fbBizToken   token of provider.
     * @param refreshToken refresh token.
     * @param ticket       serviceTicket.
     */
    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, @Nullable String email, @Nullable String fbBizToken, @Nullable String refreshToken, @Nullable String ticket) {
        this(loginType, id, password, email, fbBizToken, refreshToken);
        this.ticket = ticket;
    }

    /**
     * Reads must follow writeToParcel's order exactly. Adding or reordering a field on one side
     * shifts every later value.
     */
    protected NXPProviderAuthenticationInfo(Parcel in) {
        loginType = in.readInt();
        id = in.readString();
        password = in.readString();
        // createCharArray gives null when a null array was written, so an absent password stays
        // null across the round trip.
        passwordChars = in.createCharArray();
        email = in.readString();
        fbBizToken = in.readString();
        encryptedMemberSN = in.readString();
        name = in.readString();
        refreshToken = in.readString();
        ticket = in.readString();
    }

    /**
     * Call when the Authentication is no longer used.
     * Clean up the value of password
     */
    public void clearPasswordChars() {
        // Zeroing before dropping the reference erases the chars instead of leaving them for the
        // garbage collector. The password string is not touched, so getPasswordChars can still
        // return chars afterwards when that string is non-blank. A second call does nothing.
        if (passwordChars != null) {
            Arrays.fill(passwordChars, '\0');
            passwordChars = null;
        }
    }

    public NXPProviderAuthenticationInfo copy() {
        char[] copiedPasswordChars = null;
        // The copy always carries its secret as chars with a null password string. A non-empty
        // password is converted, otherwise the stored chars are copied, so neither object can wipe
        // the other's array.
        if (NXStringUtil.isNotEmpty(password)) {
            copiedPasswordChars = password.toCharArray();
        } else if (this.passwordChars != null) {
            copiedPasswordChars = Arrays.copyOf(this.passwordChars, passwordChars.length);
        }

        // No constructor takes every field, so the remaining ones are assigned directly after
        // construction.
        NXPProviderAuthenticationInfo copied = new NXPProviderAuthenticationInfo(this.loginType, this.id, copiedPasswordChars, this.email, this.fbBizToken);
        copied.encryptedMemberSN = this.encryptedMemberSN;
        copied.name = this.name;
        copied.refreshToken = this.refreshToken;
        copied.ticket = this.ticket;
        return copied;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * @return email of NXP or provider.
     */
    @Nullable
    public String getEmail() {
        return email;
    }

    /**
     * @return encrypted member serial number.
     */
    @Nullable
    public String getEncryptedMemberSN() {
        return encryptedMemberSN;
    }

    /**
     * Returns the password chars as a token for provider login types.
     *
     * @return the token, or null for NX, email, game center and guest login types.
     */
    @Nullable
    public String getExternalAuthToken() {
        String token = null;
        // The listed login types always yield null. Every other type returns the stored secret
        // from getPasswordChars.
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(this.loginType)) {
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
            case LoginTypeGuest:
            case LoginTypeEmail:
            case LoginTypeGameCenter:
            case LoginTypeNXCom:
                break;
            default:
                char[] passwordChar = getPasswordChars();
                if (passwordChar == null) {
                    return null;
                }
                // Unlike the char array, this String cannot be zeroed and stays in memory until
                // collected.
                token = new String(passwordChar);
                break;
        }
        return token;
    }

    /**
     * Facebook Biz token of client.
     *
     * @return Facebook Biz Token of client.
     */
    @Nullable
    public String getFbBizToken() {
        return fbBizToken;
    }

    /**
     * id of NXP or provider.
     *
     * @return id of NXP or provider.
     */
    @Nullable
    public String getId() {
        return id;
    }

    /**
     * NXToyLoginType value. but this is not mean NXToy only.
     * All providers are identified by this value.
     *
     * @return login type. it uses NXToyLoginType
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * @return name.
     */
    @Nullable
    public String getName() {
        return name;
    }

    /**
     * password of NXP or token of provider.
     *
     * @return password or token. A non-blank password string takes precedence over the stored chars.
     */
    @Nullable
    public char[] getPasswordChars() {
        // When the string is blank, the internal array is returned, not a copy. Writing to it
        // changes this object, and a later clearPasswordChars zeroes what the caller holds. The
        // array built from the string is new on each call.
        if (NXStringUtil.isNotBlank(password)) {
            return password.toCharArray();
        }
        return passwordChars;
    }

    /**
     * @return refreshToken string.
     */
    @Nullable
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * @return serviceTicket string.
     */
    @Nullable
    public String getTicket() {
        return ticket;
    }

    /**
     * Checks presence alone. Whitespace counts as a ticket, and no format or expiry is examined.
     */
    public boolean hasValidTicket() {
        return NXStringUtil.isNotEmpty(ticket);
    }

    @NonNull
    @Override
    public String toString() {
        // The password is never written, only the word "hidden", and the email passes through
        // getMaskedEmail. name, refreshToken and ticket are left out.
        Map jsonObject = new HashMap();
        jsonObject.put("loginType", loginType);
        jsonObject.put("id", id);
        jsonObject.put("pw", "hidden");
        jsonObject.put("email", NXStringUtil.getMaskedEmail(email));
        jsonObject.put("fbBizToken", fbBizToken);
        jsonObject.put("encryptedMemberSN", encryptedMemberSN);
        return NXJsonUtil.toJsonString(jsonObject);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format and must match the parcel constructor field for field.
        dest.writeInt(loginType);
        dest.writeString(id);
        dest.writeString(password);
        dest.writeCharArray(passwordChars);
        dest.writeString(email);
        dest.writeString(fbBizToken);
        dest.writeString(encryptedMemberSN);
        dest.writeString(name);
        dest.writeString(refreshToken);
        dest.writeString(ticket);
    }

    public static final Creator<NXPProviderAuthenticationInfo> CREATOR = new Creator<NXPProviderAuthenticationInfo>() {
        @Override
        public NXPProviderAuthenticationInfo createFromParcel(Parcel in) {
            return new NXPProviderAuthenticationInfo(in);
        }

        @Override
        public NXPProviderAuthenticationInfo[] newArray(int size) {
            return new NXPProviderAuthenticationInfo[size];
        }
    };

    /**
     * Builds a new instance from an existing one, which is not modified. id, password, email and
     * fbBizToken always come from the original, and only fields with setters can change.
     */
    public static class UpdateBuilder {
        private final NXPProviderAuthenticationInfo originalAuthInfo;

        /**
         * Boxed so that null means unset. Any int set through setLoginType, including 0, replaces
         * the original's type.
         */
        private Integer loginType;

        private String encryptedMemberSN;
        private String name;
        private String refreshToken;
        private String ticket;

        public UpdateBuilder(@NonNull NXPProviderAuthenticationInfo originalAuthInfo) {
            this.originalAuthInfo = originalAuthInfo;
        }

        public NXPProviderAuthenticationInfo build() {
            int loginType = this.loginType != null ? this.loginType : originalAuthInfo.loginType;
            String id = originalAuthInfo.id;
            // Goes through getPasswordChars, so a non-blank parcel password string becomes the
            // result's chars. The constructor then copies them, so the two objects never share an
            // array.
            char[] passwordChars = originalAuthInfo.getPasswordChars();
            String email = originalAuthInfo.email;
            String fbBizToken = originalAuthInfo.fbBizToken;

            NXPProviderAuthenticationInfo newAuthInfo = new NXPProviderAuthenticationInfo(loginType, id, passwordChars, email, fbBizToken);
            // A null value in the builder means keep the original's, so none of these fields can
            // be cleared to null through the builder.
            newAuthInfo.encryptedMemberSN = this.encryptedMemberSN != null ? this.encryptedMemberSN : originalAuthInfo.encryptedMemberSN;
            newAuthInfo.name = this.name != null ? this.name : originalAuthInfo.name;
            newAuthInfo.refreshToken = this.refreshToken != null ? this.refreshToken : originalAuthInfo.refreshToken;
            newAuthInfo.ticket = this.ticket != null ? this.ticket : originalAuthInfo.ticket;
            return newAuthInfo;

        }

        public UpdateBuilder setEncryptedMemberSN(String encryptedMemberSN) {
            this.encryptedMemberSN = encryptedMemberSN;
            return this;
        }

        public UpdateBuilder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public UpdateBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public UpdateBuilder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public UpdateBuilder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }
    }
}
