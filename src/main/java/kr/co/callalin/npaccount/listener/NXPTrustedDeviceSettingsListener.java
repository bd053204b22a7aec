package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;

public interface NXPTrustedDeviceSettingsListener {

	void onResult(NXPTrustedDeviceSettingsResult result);
}
