package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The e-mail collection policy (type 2) and whether the user is subscribed (1).
 */
public class NXToyEmailPolicyResult extends NXToyResult {

	public NXToyEmailPolicyResult() {
		this(0, "", "");
	}

	public NXToyEmailPolicyResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public NXPPolicy policy;
		public int isSubscription;
	}
}
