package kr.co.callalin.npaccount.push;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The user's push policies (ad, night and the game's own).
 */
public class NPGetPushPolicyResult extends NXToyResult {

	public NPGetPushPolicyResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NPPushPolicies result;
}
