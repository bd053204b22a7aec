package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

public interface NXPToyCreateMGTokenListener {

	void onResult(NXToyCreateMGTokenResult result);
}
