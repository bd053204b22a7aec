package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXCloseCustomWebResult extends NXToyResult {

	public NXCloseCustomWebResult() {
		this(0, "", "");
	}

	public NXCloseCustomWebResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
