package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The result a promotion display hands to its NXPPromotionDisplayListener.
 */
public class NXPToyDisplayPromotionResult extends NXToyResult {

	public NXPToyDisplayPromotionResult() {
		super();
	}

	public NXPToyDisplayPromotionResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
