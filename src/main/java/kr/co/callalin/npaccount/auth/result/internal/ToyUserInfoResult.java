package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;

/**
 * The server's answer about the signed-in user, with the penalty that blocks the user if any.
 */
public class ToyUserInfoResult extends NXToyResult {

	public ToyUserInfoResult() {
		this(0, "", "");
	}

	public ToyUserInfoResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public NsrrsPenaltyInfo nsrrsPenaltyInfo;
	}
}
