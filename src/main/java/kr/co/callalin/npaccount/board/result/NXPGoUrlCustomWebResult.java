package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGoUrlCustomWebResult extends NXToyResult {

	public NXPGoUrlCustomWebResult() {
		this(0, "", "");
	}

	public NXPGoUrlCustomWebResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
