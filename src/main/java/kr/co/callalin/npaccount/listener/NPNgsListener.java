package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult;

public interface NPNgsListener {

	void onResult(NPNgsResult result);
}
