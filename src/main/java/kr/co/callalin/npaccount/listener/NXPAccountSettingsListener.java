package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyAccountSettingsResult;

public interface NXPAccountSettingsListener {

	void onResult(NXPToyAccountSettingsResult result);
}
