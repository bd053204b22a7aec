package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.livestream.result.NPInstantMessageResult;

public interface NPInstantMessageListener {

	void onResult(NPInstantMessageResult result);
}
