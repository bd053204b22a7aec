package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The answer of the share dialog: the share type (NXToyShareType) the user shared through, or
 * ALL when the dialog closed without a share.
 */
public class NXToyShareResult extends NXToyResult {

	public NXToyShareResult() {
		this(0, "", "");
	}

	public NXToyShareResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public int shareAppNo;
	}
}
