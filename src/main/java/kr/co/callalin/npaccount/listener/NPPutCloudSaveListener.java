package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult;

public interface NPPutCloudSaveListener {

	void onResult(NPPutCloudSaveResult result);
}
