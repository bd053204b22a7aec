package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The parental identity verification: on success the key of the verification.
 */
public class NPVerifyParentalIdentityResult extends NXToyResult {

	public NPVerifyParentalIdentityResult() {
		this(0, "", "");
	}

	public NPVerifyParentalIdentityResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String iivKey;
	}
}
