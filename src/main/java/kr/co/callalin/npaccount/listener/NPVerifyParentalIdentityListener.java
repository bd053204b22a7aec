package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult;

public interface NPVerifyParentalIdentityListener {

	void onResult(NPVerifyParentalIdentityResult result);
}
