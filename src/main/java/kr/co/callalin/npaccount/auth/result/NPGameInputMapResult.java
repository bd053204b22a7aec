package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.support.input.NUIGameInputMap;

/**
 * The input map the platform now uses, as it reports a change.
 */
public class NPGameInputMapResult extends NXToyResult {

	public NUIGameInputMap result;

	public NPGameInputMapResult(int errorCode, String errorText, String errorDetail, NUIGameInputMap inputMap) {
		super(errorCode, errorText, errorDetail);
		this.result = inputMap;
	}
}
