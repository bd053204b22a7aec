package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The human check: on success the token the check gave.
 */
public class NXToyVerifyHumanResult extends NXToyResult {

	public NXToyVerifyHumanResult() {
		this(0, "", "");
	}

	public NXToyVerifyHumanResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String cfToken;
	}
}
