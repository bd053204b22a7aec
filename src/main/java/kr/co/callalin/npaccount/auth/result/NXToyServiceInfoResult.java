package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyService;

/**
 * The service the game runs under, as the server described it at start-up.
 */
public class NXToyServiceInfoResult extends NXToyResult {

	public NXToyServiceInfoResult() {
		this(0, "", "");
	}

	public NXToyServiceInfoResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXToyService result;
}
