package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

public interface NXPGetNgsmTokenListener {

	void onResult(NXPGetNgsmTokenResult result);
}
