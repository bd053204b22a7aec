package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NPDeleteCloudSaveResult;

public interface NPDeleteCloudSaveListener {

	void onResult(NPDeleteCloudSaveResult result);
}
