package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult;

public interface NPGetCloudSaveListener {

	void onResult(NPGetCloudSaveResult result);
}
