/*
 * Holds the provider credentials of a sign-in that stopped short, together with an error code and
 * whichever extra values that case needs, and carries them between Android components as a
 * Parcelable. Each public constructor fills one group of fields and chains to the two-argument
 * constructor for the provider info and code. Fields a constructor does not touch stay 0 or null.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order, and
 * the Parcel path substitutes a placeholder provider info when none can be read, so
 * providerAuthenticationInfo is set even when reading fails.
 */
package com.callalin.platform.auth.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;

/**
 * NXPPendingAuthenticationInfo
 * Contains implicit authentication information and addition information which is needed to complete authentication process.
 */
public class NXPPendingAuthenticationInfo implements Parcelable {

    @NonNull
    private NXPProviderAuthenticationInfo providerAuthenticationInfo;

    /**
     * The only value besides provider info that every constructor sets; the cfAltToken constructor
     * fixes it to AuthErrorCode.NeedToSwapWithCfToken.value.
     */
    private int errorCode;
    private int withdrawExpiresIn;
    private long nexonSN;
    private String userID;
    private String emailId;
    private String cfAltToken;
    private String ppToken;
    private String primaryPlatformType;
    private String primaryPlatformUserId;
    private String nexonPlatformType;
    private String nexonPlatformUserId;
    private String nxpToken;
    private String walletDomain;
    private String recoverToken;

    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, int errorCode) {
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        this.errorCode = errorCode;
    }

    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, int withdrawExpiresIn, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        this.withdrawExpiresIn = withdrawExpiresIn;
    }

    /**
     * Chains through the withdrawExpiresIn constructor, which in turn chains to the base one, and
     * then adds recoverToken.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, int withdrawExpiresIn, String recoverToken, int errorCode) {
        this(providerAuthenticationInfo, withdrawExpiresIn, errorCode);
        this.recoverToken = recoverToken;
    }

    /**
     * Sets nexonSN and userID; withdrawExpiresIn stays 0 and the other string fields stay null.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, long nexonSN, String userID, int errorCode) {
        this(providerAuthenticationInfo, errorCode);

        this.nexonSN = nexonSN;
        this.userID = userID;
    }

    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, String email, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.emailId = email;
    }

    /**
     * The only public constructor without an errorCode parameter: it fixes the code to
     * NeedToSwapWithCfToken, so a cfAltToken passed here always comes with that code.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, String cfAltToken) {
        this(providerAuthenticationInfo, AuthErrorCode.NeedToSwapWithCfToken.value);
        this.cfAltToken = cfAltToken;
    }

    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, String nxpToken, String walletDomain, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.nxpToken = nxpToken;
        this.walletDomain = walletDomain;
    }

    /**
     * Here errorCode comes second, unlike the other overloads where it is last; this constructor
     * fills ppToken plus the primary and Nexon platform type and user id pairs.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, int errorCode, String ppToken, String primaryPlatformType, String primaryPlatformUserId, String nexonPlatformType, String nexonPlatformUserId) {
        this(providerAuthenticationInfo, errorCode);
        this.ppToken = ppToken;
        this.primaryPlatformType = primaryPlatformType;
        this.primaryPlatformUserId = primaryPlatformUserId;
        this.nexonPlatformType = nexonPlatformType;
        this.nexonPlatformUserId = nexonPlatformUserId;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCfAltToken() {
        return cfAltToken;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getNexonPlatformType() {
        return nexonPlatformType;
    }

    public String getNexonPlatformUserId() {
        return nexonPlatformUserId;
    }

    public long getNexonSN() {
        return nexonSN;
    }

    public String getNxpToken() {
        return nxpToken;
    }

    public String getPpToken() {
        return ppToken;
    }

    public String getPrimaryPlatformType() {
        return primaryPlatformType;
    }

    public String getPrimaryPlatformUserId() {
        return primaryPlatformUserId;
    }

    @NonNull
    public NXPProviderAuthenticationInfo getProviderAuthenticationInfo() {
        return providerAuthenticationInfo;
    }

    public String getRecoverToken(){
        return recoverToken;
    }

    public String getUserID() {
        return userID;
    }

    public String getWalletDomain() {
        return walletDomain;
    }

    public int getWithdrawExpiresIn() {
        return withdrawExpiresIn;
    }

    /**
     * Writes the provider info, two ints, one long and then eleven strings. The Parcel constructor
     * reads them back in exactly this order, so adding, removing or moving a field means changing
     * both places, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(providerAuthenticationInfo, flags);
        dest.writeInt(errorCode);
        dest.writeInt(withdrawExpiresIn);
        dest.writeLong(nexonSN);
        dest.writeString(userID);
        dest.writeString(emailId);
        dest.writeString(cfAltToken);
        dest.writeString(ppToken);
        dest.writeString(primaryPlatformType);
        dest.writeString(primaryPlatformUserId);
        dest.writeString(nexonPlatformType);
        dest.writeString(nexonPlatformUserId);
        dest.writeString(nxpToken);
        dest.writeString(walletDomain);
        dest.writeString(recoverToken);
    }
    /**
     * Required by Parcelable: createFromParcel routes to the private Parcel constructor, and
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<NXPPendingAuthenticationInfo> CREATOR = new Creator<NXPPendingAuthenticationInfo>() {
        @Override
        public NXPPendingAuthenticationInfo createFromParcel(Parcel source) {
            return new NXPPendingAuthenticationInfo(source);
        }

        @Override
        public NXPPendingAuthenticationInfo[] newArray(int size) {
            return new NXPPendingAuthenticationInfo[size];
        }
    };

    private NXPPendingAuthenticationInfo(Parcel source) {
        NXPProviderAuthenticationInfo authenticationInfo;
        // From API 33 (TIRAMISU) the typed readParcelable overload is used; older versions fall
        // back to the untyped one, which is deprecated from that level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            authenticationInfo = source.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader(), NXPProviderAuthenticationInfo.class);
        } else {
            authenticationInfo = source.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader());
        }

        // A null result here would break the @NonNull field, so an error is logged and a
        // placeholder built from the not-logged-in login type, an empty string and an empty char
        // array is used instead; the reads below still proceed.
        if (authenticationInfo == null) {
            ToyLog.e("Failed to readParcel NXPProviderAuthenticationInfo");
            authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNotLogined.getValue(), "", "".toCharArray());
        }

        this.providerAuthenticationInfo = authenticationInfo;

        // Reads must follow writeToParcel's order: errorCode, withdrawExpiresIn, nexonSN, then the
        // strings from userID through recoverToken.
        this.errorCode = source.readInt();
        this.withdrawExpiresIn = source.readInt();
        this.nexonSN =  source.readLong();
        this.userID = source.readString();
        this.emailId = source.readString();
        this.cfAltToken = source.readString();
        this.ppToken = source.readString();
        this.primaryPlatformType = source.readString();
        this.primaryPlatformUserId = source.readString();
        this.nexonPlatformType = source.readString();
        this.nexonPlatformUserId = source.readString();
        this.nxpToken = source.readString();
        this.walletDomain = source.readString();
        this.recoverToken = source.readString();
    }
}
