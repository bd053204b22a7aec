package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The phone number of the device's SIM.
 */
public class NXToyPhoneNumberResult extends NXToyResult {

	public NXToyPhoneNumberResult() {
		this(0, "", "");
	}

	public NXToyPhoneNumberResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String phoneNumber;
	}
}
