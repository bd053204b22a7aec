package kr.co.callalin.npaccount.auth.inappaccount;

import java.util.List;

import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo;

public interface NPInAppAccountObserver {

	void didChangeCache(List<NPInAppAccountInfo> inAppAccountInfoList);
}
