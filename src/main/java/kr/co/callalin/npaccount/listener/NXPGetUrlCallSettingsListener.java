package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;

public interface NXPGetUrlCallSettingsListener {

	void onResult(NXPGetUrlCallSettingsResult result);
}
