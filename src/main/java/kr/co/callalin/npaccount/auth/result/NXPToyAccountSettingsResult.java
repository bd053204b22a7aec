package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPToyAccountSettingsResult extends NXToyResult {

	public NXPToyAccountSettingsResult() {
		this(0, "", "");
	}

	public NXPToyAccountSettingsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
