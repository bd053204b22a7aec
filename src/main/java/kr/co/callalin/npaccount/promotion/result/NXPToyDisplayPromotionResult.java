package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;

/**
 * The promotions of a promotion code, as shown (or to be shown) to the user.
 */
public class NXPToyDisplayPromotionResult extends NXToyResult {

	public NXPToyDisplayPromotionResult() {
		this(0, "", "");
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
