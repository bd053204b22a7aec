package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The phone number collection policy (type 1) and whether the user is subscribed (1).
 */
public class NXToyPhoneNumberPolicyResult extends NXToyResult {

	public NXToyPhoneNumberPolicyResult() {
		this(0, "", "");
	}

	public NXToyPhoneNumberPolicyResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public NXPPolicy policy = new NXPPolicy();
		public int isSubscription;
	}
}
