package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPKakaoConnectionResult extends NXToyResult {

	public NXPKakaoConnectionResult() {
		this(0, "", "");
	}

	public NXPKakaoConnectionResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoConnectionResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXPKakaoConnectionResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public long npsn;
		public String guid;
		public String playerId;
		public String memberKey;
		public String accessToken;
	}
}
