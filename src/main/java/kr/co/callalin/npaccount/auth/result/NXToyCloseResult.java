package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The result a closed screen reports: its name and the tag of the call that showed it.
 */
public class NXToyCloseResult extends NXToyResult {

	public String screenName;

	public NXToyCloseResult() {
		this(0, "", "");
	}

	public NXToyCloseResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
