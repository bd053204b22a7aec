package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A guest backup code (migration token) and the time it expires, in milliseconds.
 */
public class NXToyCreateMGTokenResult extends NXToyResult {

	public NXToyCreateMGTokenResult() {
		this(0, "", "");
	}

	public NXToyCreateMGTokenResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String mgToken;
		public long expireDate;
	}
}
