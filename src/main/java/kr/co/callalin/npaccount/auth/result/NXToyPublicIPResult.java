package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The address the server sees the device at.
 */
public class NXToyPublicIPResult extends NXToyResult {

	public NXToyPublicIPResult() {
		this(0, "", "");
	}

	public NXToyPublicIPResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String ip;
	}
}
