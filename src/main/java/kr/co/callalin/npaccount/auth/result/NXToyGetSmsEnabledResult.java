package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the user receives advertising SMS (the phone number policy is subscribed).
 */
public class NXToyGetSmsEnabledResult extends NXToyResult {

	public NXToyGetSmsEnabledResult() {
		this(0, "", "");
	}

	public NXToyGetSmsEnabledResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public boolean isEnable;
	}
}
