package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The answer of an account deletion; csUrl is the support page when the account can't be deleted here.
 */
public class NXPToyDeleteAccountResult extends NXToyResult {

	public NXPToyDeleteAccountResult() {
		this(0, "", "");
	}

	public NXPToyDeleteAccountResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String csUrl;
	}
}
