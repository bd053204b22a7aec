package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPSendKakaoGuildChatFeedMessageResult extends NXToyResult {

	public NXPSendKakaoGuildChatFeedMessageResult() {
		this(0, "", "");
	}

	public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
