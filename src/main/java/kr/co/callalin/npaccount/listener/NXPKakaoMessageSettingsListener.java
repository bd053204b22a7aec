package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;

public interface NXPKakaoMessageSettingsListener {

	void onResult(NXPKakaoMessageSettingsResult result);
}
