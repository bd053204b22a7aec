package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPLeaveKakaoGuildChatResult extends NXToyResult {

	public NXPLeaveKakaoGuildChatResult() {
		this(0, "", "");
	}

	public NXPLeaveKakaoGuildChatResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPLeaveKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
