package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetAdMessagePolicyResult extends NXToyResult {

	public NXPGetAdMessagePolicyResult() {
		this(0, "", "");
	}

	public NXPGetAdMessagePolicyResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPGetAdMessagePolicyResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String name;
		public boolean enable;
	}
}
