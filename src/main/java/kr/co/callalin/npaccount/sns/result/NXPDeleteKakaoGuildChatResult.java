package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPDeleteKakaoGuildChatResult extends NXToyResult {

	public NXPDeleteKakaoGuildChatResult() {
		this(0, "", "");
	}

	public NXPDeleteKakaoGuildChatResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPDeleteKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
