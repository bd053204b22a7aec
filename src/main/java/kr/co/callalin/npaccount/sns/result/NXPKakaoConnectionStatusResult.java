package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPKakaoConnectionStatusResult extends NXToyResult {

	public NXPKakaoConnectionStatusResult() {
		this(0, "", "");
	}

	public NXPKakaoConnectionStatusResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoConnectionStatusResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public boolean isConnected;
	}
}
