/*
 * Login result whose public result set holds tokens, identifiers and account details. Every
 * constructor that omits a request tag uses the Login tag. The shorter constructors chain to the
 * three-argument one, which defaults to code 0, an empty string code and an empty message.
 * setLoginResultType sorts a login into one of three kinds by comparing the guid held before it
 * with the one held after.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

public class ToyLoginResult extends NXToyResult {

	public ToyLoginResult () {

		this( 0, "" );
	}

	public ToyLoginResult ( int resultCode, String stringCode ) {

		this( resultCode, stringCode, "" );
	}

	public ToyLoginResult ( int resultCode, String stringCode, String message ) {

		super( resultCode, stringCode, message, NXToyRequestTag.Login.getValue() );
	}

	public ToyLoginResult ( int resultCode, String stringCode, String message, int requestTag ) {

		super( resultCode, stringCode, message, requestTag );
	}

	/**
	 * Created along with the object, so result is never null right after construction.
	 */
	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {

		public String    token;
		public String    guid;
		public String    npToken;
		public String    ppToken;
		public String    nxpToken;
		public String    umKey;
		public long      npSN;
		public String    recoverToken;
		public String    npaCode;
		public String    sessionToken;
		public String    prevMemberId;
		public String    prevGuid;
		public int       loginResultType;
		public int       prevMemberType;
		public boolean   isFirstEntry;
		public int withdrawExpiresIn;
		public List<NXToyTerm> termsAgree;
		public NexonUserInfo nkUserInfo;

		public String primaryPlatformUserId;
		public String nexonPlatformUserId;
		public String cfAltToken;

		/**
		 * Binds this field to the JSON key "nsrrs", not to the field name.
		 */
		@SerializedName("nsrrs")
		@Nullable
		public NsrrsPenaltyInfo nsrrsPenaltyInfo;

		public String primaryPlatformType;
		public String nexonPlatformType;
		public String walletDomain;

		/**
		 * Picks the kind from the two guids. A null or empty beforeGuid gives Login. A beforeGuid
		 * equal to afterGuid gives Linked, so "A" and "A" gives Linked. Any other pair gives
		 * Changed, so "A" then "B" gives Changed.
		 */
		public void setLoginResultType ( @Nullable String beforeGuid, @NonNull String afterGuid ) {

			if ( NXStringUtil.isNullOrEmpty( beforeGuid ) ) {

				loginResultType = NXPSignInResultType.Login.value;
				return;
			}

			// Calls equals on afterGuid, so a null afterGuid here throws a NullPointerException.
			if ( afterGuid.equals( beforeGuid ) ) {

				loginResultType = NXPSignInResultType.Linked.value;
				return;
			}

			loginResultType = NXPSignInResultType.Changed.value;
		}
	}
}
