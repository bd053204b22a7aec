package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPSendKakaoGuildChatTemplateMessageResult extends NXToyResult {

	public NXPSendKakaoGuildChatTemplateMessageResult() {
		this(0, "", "");
	}

	public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
