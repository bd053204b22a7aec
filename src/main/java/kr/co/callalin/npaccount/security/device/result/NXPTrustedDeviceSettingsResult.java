package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

/**
 * Whether this device is the account's trusted device, after the trusted-device settings page closed.
 */
public class NXPTrustedDeviceSettingsResult extends NXToyResult {

	public NXPTrustedDeviceSettingsResult() {
		this(0, "", "");
	}

	public NXPTrustedDeviceSettingsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public NXPTrustedDeviceStatus status = NXPTrustedDeviceStatus.UNKNOWN;
	}
}
