package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;

import java.util.ArrayList;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The user's collection policies (phone number, e-mail, funds settlement, ad push...) with their status and linked terms.
 */
public class NXToyGetPolicyListResult extends NXToyResult {

	public NXToyGetPolicyListResult() {
		this(0, "", "");
	}

	public NXToyGetPolicyListResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public List<NXPPolicy> policyList = new ArrayList<>();
	}
}
