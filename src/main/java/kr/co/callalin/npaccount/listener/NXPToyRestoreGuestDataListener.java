package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

public interface NXPToyRestoreGuestDataListener {

	void onResult(NXToyMigrationResult result);
}
