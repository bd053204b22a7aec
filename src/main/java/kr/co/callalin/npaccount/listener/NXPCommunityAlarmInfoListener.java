package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;

public interface NXPCommunityAlarmInfoListener {

	void onResult(NXPCommunityAlarmInfoResult result);
}
