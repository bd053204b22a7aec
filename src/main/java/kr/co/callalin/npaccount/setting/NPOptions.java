/*
 * Holds login and feature options as a copied list of login type ints plus four tri-state int
 * flags, where 1 is enabled, 0 disabled and -1 not initialized. The public constructors chain down
 * to one private constructor, which fills every flag left out with -1. fromNXPOption and
 * toNXPOptions convert to and from the platform NXPOptions through OptionValue. The boolean
 * setters store only 1 or 0, so a flag keeps -1 only until its setter runs.
 */
package kr.co.callalin.npaccount.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.settings.NXPOptions;

import java.util.ArrayList;
import java.util.List;

public class NPOptions {

    /**
     * Null means no list was given; otherwise this is the object's own copy, made in
     * setLoginTypeList.
     */
    @Nullable
    private List<Integer> defaultLoginTypeList;
    private int googleSignInInsteadOfGcidLogin;
    /**
     * {@link NPOptions.NexonGameSecurityOption}
     */
    private int useNgsm;
    /**
     * {@link NPOptions.NexonGameSecurityOption}
     */
    private int useNgsx;
    /**
     * {@link NPOptions.NexonCIOption}
     */
    private int useNexonCI;

    /**
     * An enum with no constants acts only as a namespace for int values; the three holders here
     * share the same 1, 0 and -1, so code in this class mixes them freely.
     */
    public enum GoogleSignInInsteadOfGcidLoginOption {
        ;

        public static final int Enabled = 1;
        public static final int Disabled = 0;
        public static final int NotInitialized = -1;
    }

    public enum NexonGameSecurityOption {
        ;

        public static final int Enabled = 1;
        public static final int Disabled = 0;
        public static final int NotInitialized = -1;
    }

    public enum NexonCIOption {
        ;

        public static final int Enabled = 1;
        public static final int Disabled = 0;
        public static final int NotInitialized = -1;
    }

    public NPOptions() {
        this(null);
    }

    /**
     * Example: new NPOptions(list) ends with all four flags at -1 and a copy of list.
     */
    public NPOptions(@Nullable List<Integer> loginTypes) {
        this(loginTypes, GoogleSignInInsteadOfGcidLoginOption.NotInitialized, NexonGameSecurityOption.NotInitialized);
    }

    public NPOptions(@Nullable List<Integer> loginTypes, int googleSignInInsteadOfGcidLogin, int nexonGameSecurity) {
        this(loginTypes, googleSignInInsteadOfGcidLogin, nexonGameSecurity, NexonGameSecurityOption.NotInitialized);
    }

    public NPOptions(@Nullable List<Integer> loginTypes, int googleSignInInsteadOfGcidLogin, int nexonGameSecurity, int serverSideNexonGameSecurityOption) {
        this(loginTypes, googleSignInInsteadOfGcidLogin, nexonGameSecurity, serverSideNexonGameSecurityOption, NexonCIOption.NotInitialized);
    }

    private NPOptions(@Nullable List<Integer> loginTypes, int googleSignInInsteadOfGcidLogin, int nexonGameSecurity, int serverSideNexonGameSecurityOption, int useNexonCI) {
        this.setLoginTypeList(loginTypes);
        this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcidLogin;
        this.useNgsm = nexonGameSecurity;
        this.useNgsx = serverSideNexonGameSecurityOption;
        this.useNexonCI = useNexonCI;
    }

    public static NPOptions fromNXPOption(NXPOptions from) {
        return new NPOptions(
                from.getLoginTypeList(),
                fromNXPOptionValue(from.getGoogleSignInInsteadOfGcidLoginOption()),
                fromNXPOptionValue(from.getNgsmOption()),
                fromNXPOptionValue(from.getNgsxOption()),
                fromNXPOptionValue(from.getNexonCIOption())
        );
    }

    /**
     * Enabled maps to 1, Disabled to 0, and anything else, null included, to -1; this mapping is
     * used for all four flags, not only the security ones.
     */
    private static int fromNXPOptionValue(@Nullable NXPOptions.OptionValue optionValue) {
        if (optionValue == NXPOptions.OptionValue.Enabled) {
            return NexonGameSecurityOption.Enabled;
        } else if (optionValue == NXPOptions.OptionValue.Disabled) {
            return NexonGameSecurityOption.Disabled;
        } else {
            return NexonGameSecurityOption.NotInitialized;
        }
    }

    @Nullable
    private NXPOptions.OptionValue toNXPOptionValue(int nexonGameSecurityOptionValue) {
        switch (nexonGameSecurityOptionValue) {
            case NexonGameSecurityOption.Enabled:
                return NXPOptions.OptionValue.Enabled;
            case NexonGameSecurityOption.Disabled:
                return NXPOptions.OptionValue.Disabled;
            default:
                return null;
        }
    }

    @NonNull
    @ExcludeFromDocs
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    public NXPOptions toNXPOptions() {
        // Each int flag passes through toNXPOptionValue, so flags that are not initialized arrive
        // as null.
        return new NXPOptions(
                defaultLoginTypeList,
                toNXPOptionValue(googleSignInInsteadOfGcidLogin),
                toNXPOptionValue(useNgsm),
                toNXPOptionValue(useNgsx),
                toNXPOptionValue(useNexonCI)
        );
    }

    @Nullable
    public List<Integer> getLoginTypeList() {
        // Returns a fresh copy so callers cannot change the stored list; null stays null.
        return defaultLoginTypeList == null ? null : new ArrayList<>(defaultLoginTypeList);
    }

    public void setLoginTypeList(@Nullable List<Integer> loginTypeList) {
        if (loginTypeList != null) {
            defaultLoginTypeList = new ArrayList<>(loginTypeList);
        } else {
            defaultLoginTypeList = null;
        }
    }

    @ExcludeFromDocs
    public boolean isGoogleSignInInsteadOfGcidLogin() {
        // True only for 1; both 0 and -1 read as false.
        return googleSignInInsteadOfGcidLogin == GoogleSignInInsteadOfGcidLoginOption.Enabled;
    }

    public void setGoogleSignInInsteadOfGcidLogin(boolean isGoogleSignInInsteadOfGcidLogin) {
        if (isGoogleSignInInsteadOfGcidLogin) {
            googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Enabled;
        } else {
            googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Disabled;
        }
    }

    public boolean useNexonCI() {
        // Unlike the other boolean getters, this tests for anything but 0, so the default -1 reads
        // as true.
        return useNexonCI != 0;
    }

    @ExcludeFromDocs
    public boolean isNgsmEnabled() {
        return useNgsm == NexonGameSecurityOption.Enabled;
    }

    public void setNgsmEnabled(boolean isEnabled) {
        if (isEnabled) {
            useNgsm = NexonGameSecurityOption.Enabled;
        } else {
            useNgsm = NexonGameSecurityOption.Disabled;
        }
    }

    @ExcludeFromDocs
    public boolean isNgsxEnabled() {
        return useNgsx == NexonGameSecurityOption.Enabled;
    }

    public void setNgsxEnabled(boolean isEnabled) {
        if (isEnabled) {
            useNgsx = NexonGameSecurityOption.Enabled;
        } else {
            useNgsx = NexonGameSecurityOption.Disabled;
        }
    }

    public void setUseNexonCI(boolean useNexonCI) {
        if (useNexonCI) {
            this.useNexonCI = NexonCIOption.Enabled;
        } else {
            this.useNexonCI = NexonCIOption.Disabled;
        }
    }

    NPOptions copy() {
        // The private constructor copies the list through setLoginTypeList, so the copy shares no
        // list with this object.
        return new NPOptions(
                defaultLoginTypeList,
                googleSignInInsteadOfGcidLogin,
                useNgsm,
                useNgsx,
                useNexonCI
        );
    }

    /**
     * These package-private raw getters expose the tri-state ints, so callers can tell -1 apart
     * from 0.
     */
    int getGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin;
    }

    int getNgsmEnabled() {
        return useNgsm;
    }

    int getNgsxEnabled() {
        return useNgsx;
    }

    int getUseNexonCI() {
        return useNexonCI;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) return true;

        if (!(another instanceof NPOptions)) {
            return false;
        }

        NPOptions thisOption = (NPOptions) another;

        // Flags are compared as raw ints, so -1 and 0 differ even though isNgsmEnabled is false
        // for both; login types are compared through NXCollectionsUtil.getOrEmptySet on each side,
        // including when either list is null.
        return this.googleSignInInsteadOfGcidLogin == thisOption.googleSignInInsteadOfGcidLogin
                && this.useNgsm == thisOption.useNgsm
                && this.useNgsx == thisOption.useNgsx
                && this.useNexonCI == thisOption.useNexonCI
                && NXCollectionsUtil.getOrEmptySet(defaultLoginTypeList).equals(NXCollectionsUtil.getOrEmptySet(thisOption.defaultLoginTypeList));
    }
}
