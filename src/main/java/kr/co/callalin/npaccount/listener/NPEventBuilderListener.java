package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult;

public interface NPEventBuilderListener {

	void onResult(NPEventBuilderResult result);
}
