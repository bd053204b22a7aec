package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The app set id of the device and its scope.
 */
public class NXPToyIDFVResult extends NXToyResult {

	public NXPToyIDFVResult() {
		this(0, "", "");
	}

	public NXPToyIDFVResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String appSetId;
		public int scope;
	}
}
