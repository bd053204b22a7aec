package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult;

public interface NXPGetCartProductCountListener {

	void onResult(NPGetCartProductCountResult result);
}
