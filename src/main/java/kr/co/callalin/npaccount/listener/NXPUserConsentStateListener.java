package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;

public interface NXPUserConsentStateListener {

	void onResult(NXPUserConsentStateResult result);
}
