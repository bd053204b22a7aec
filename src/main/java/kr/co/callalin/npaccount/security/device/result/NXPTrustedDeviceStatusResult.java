package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

/**
 * Whether this device is the account's trusted device.
 */
public class NXPTrustedDeviceStatusResult extends NXToyResult {

	public NXPTrustedDeviceStatusResult() {
		this(0, "", "");
	}

	public NXPTrustedDeviceStatusResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public NXPTrustedDeviceStatus status = NXPTrustedDeviceStatus.UNKNOWN;
	}
}
