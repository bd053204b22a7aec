package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPUpdateKakaoGuildChatProfileResult extends NXToyResult {

	public NXPUpdateKakaoGuildChatProfileResult() {
		this(0, "", "");
	}

	public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
