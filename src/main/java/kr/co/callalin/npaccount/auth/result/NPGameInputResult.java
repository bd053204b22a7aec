package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NPGameInputResult extends NXToyResult {

	public NPGameInputResult() {
		this(0, "", "");
	}

	public NPGameInputResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
