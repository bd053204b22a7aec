package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The answer of getUserSecurityInfo: the account's security state and its security id (for OTP
 * users base64 of "memberSN|token", for Arena users of "globalUserNo|key").
 */
public class NXToyGetUserSecurityInfoResult extends NXToyResult {

	public NXToyGetUserSecurityInfoResult() {
		this(0, "", "");
	}

	public NXToyGetUserSecurityInfoResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public int securityState;
		public String securityId;
	}

	/**
	 * The server's securityState values.
	 */
	public enum SecurityState {
		NOT_OTP_USER(0),
		REGISTERED_DEVICE_USER(1),
		JPPC_PASSKEY_USER(2),
		JPPC_OTP_USER(3),
		ARENA_OTP_USER(4),
		ARENA_SMS_USER(5),
		ARENA_TRUSTED_DEVICE_USER(6),
		ARENA_EMAIL_USER(7);

		private final int value;

		SecurityState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
