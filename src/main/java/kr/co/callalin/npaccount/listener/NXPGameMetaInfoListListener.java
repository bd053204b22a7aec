package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;

public interface NXPGameMetaInfoListListener {

	void onResult(NXPGameMetaInfoListResult result);
}
