package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;

public interface NXPTrustedDeviceStatusListener {

	void onResult(NXPTrustedDeviceStatusResult result);
}
