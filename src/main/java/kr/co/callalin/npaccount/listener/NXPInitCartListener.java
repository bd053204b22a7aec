package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPInitCartResult;

public interface NXPInitCartListener {

	void onResult(NPInitCartResult result);
}
