package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;

public class NXPKakaoUserInfoResult extends NXToyResult {

	public NXPKakaoUserInfoResult() {
		this(0, "", "");
	}

	public NXPKakaoUserInfoResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoUserInfoResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXPKakaoUserInfoResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public NXPKakaoUserInfo result = new NXPKakaoUserInfo();
}
