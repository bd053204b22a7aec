package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The result of NPAccount.initialize, taken from the enterToy answer.
 */
public class NXPToyInitialInfoResult extends NXToyResult {

	public NXPToyInitialInfoResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.EnterToy.getValue());
	}
}
