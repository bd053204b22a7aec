package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPCreateKakaoGuildChatResult extends NXToyResult {

	public NXPCreateKakaoGuildChatResult() {
		this(0, "", "");
	}

	public NXPCreateKakaoGuildChatResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPCreateKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String chatId;
		public String chatSecret;
	}
}
