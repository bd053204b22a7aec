package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;

public interface NXPCreateKakaoGuildChatListener {

	void onResult(NXPCreateKakaoGuildChatResult result);
}
