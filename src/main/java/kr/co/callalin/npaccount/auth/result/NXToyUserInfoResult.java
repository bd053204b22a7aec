package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The signed-in user as the game sees it.
 */
public class NXToyUserInfoResult extends NXToyResult {

	public NXToyUserInfoResult() {
		this(0, "", "");
	}

	public NXToyUserInfoResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXToyUserInfoResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXToyUserInfoResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String userId;
		public long npsn;
		public long NexonSN;
		public int loginType;
	}
}
