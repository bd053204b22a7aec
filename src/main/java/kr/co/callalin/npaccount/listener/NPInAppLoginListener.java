package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPInAppLoginResult;

public interface NPInAppLoginListener {

	void onResult(NPInAppLoginResult result);
}
