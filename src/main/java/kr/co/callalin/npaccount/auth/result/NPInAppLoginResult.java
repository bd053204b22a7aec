/*
 * Carries the outcome of an in-app login: the inherited result code, string code and message, plus
 * a nested result set. That set holds a required account state and an optional penalty info
 * object. The constructor builds the set straight away, so result is filled from construction on.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;

public class NPInAppLoginResult extends NXToyResult {

    /**
     * Set once in the constructor, but not final, so callers can still replace it.
     */
    public @NonNull ResultSet result;

    public NPInAppLoginResult(
            int resultCode,
            String stringCode,
            String message,
            @NonNull
            NXPToyAccountState accountState,
            @Nullable
            NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo
    ) {
        super (resultCode, stringCode, message);
        this.result = new ResultSet(accountState, nsrrsPenaltyInfo);
    }

    public static class ResultSet extends NXClassInfo {

        @NonNull
        public final NXPToyAccountState accountState;

        @Nullable
        public final NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;

        /**
         * Private, so only the enclosing class's constructor creates a result set, and its two
         * fields stay fixed after that.
         */
        private ResultSet(
                @NonNull
                NXPToyAccountState accountState,
                @Nullable
                NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo
        ) {
            this.accountState = accountState;
            this.nsrrsPenaltyInfo = nsrrsPenaltyInfo;
        }
    }
}
