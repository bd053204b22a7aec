package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;

public interface NXPPromotionDisplayListener {

	void onResult(NXPToyDisplayPromotionResult result);
}
