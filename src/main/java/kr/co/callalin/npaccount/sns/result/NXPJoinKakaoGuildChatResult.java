package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPJoinKakaoGuildChatResult extends NXToyResult {

	public NXPJoinKakaoGuildChatResult() {
		this(0, "", "");
	}

	public NXPJoinKakaoGuildChatResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPJoinKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
