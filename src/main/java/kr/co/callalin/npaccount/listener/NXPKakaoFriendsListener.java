package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;

public interface NXPKakaoFriendsListener {

	void onResult(NXPKakaoFriendsResult result);
}
