package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPGameInputResult;

public interface NPGameInputResultListener {

	void onResult(NPGameInputResult result);
}
