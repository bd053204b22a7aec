package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;

/**
 * The result a promotion display hands to its NXPPromotionDisplayListener: the code and the
 * promotions the server runs under it.
 */
public class NXPToyDisplayPromotionResult extends NXToyResult {

	public NXPToyDisplayPromotionResult() {
		super();
	}

	public NXPToyDisplayPromotionResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String code;
		public List<NXToyBannerPromotion> promotions = new ArrayList<>();
	}
}
