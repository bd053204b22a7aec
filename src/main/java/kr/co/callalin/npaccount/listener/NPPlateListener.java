package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

public interface NPPlateListener {

	void onActionPerformedResult(NXToyResult result);
}
