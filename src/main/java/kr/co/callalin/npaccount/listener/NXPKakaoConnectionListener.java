package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;

public interface NXPKakaoConnectionListener {

	void onResult(NXPKakaoConnectionResult result);
}
