package kr.co.callalin.npaccount.push;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The end of pushInit: the device's push token made and registered with the push server, or the
 * first failure.
 */
public class NPPushInitializeResult extends NXToyResult {

	public NPPushInitializeResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
