package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPRemoveKakaoGuildChatUserResult extends NXToyResult {

	public NXPRemoveKakaoGuildChatUserResult() {
		this(0, "", "");
	}

	public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
