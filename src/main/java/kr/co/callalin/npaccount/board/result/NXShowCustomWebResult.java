package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXShowCustomWebResult extends NXToyResult {

	public NXShowCustomWebResult() {
		this(0, "", "");
	}

	public NXShowCustomWebResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
