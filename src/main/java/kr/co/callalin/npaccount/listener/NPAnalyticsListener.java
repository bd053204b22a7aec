package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.stats.result.NPAnalyticsResult;

public interface NPAnalyticsListener {

	void onResult(NPAnalyticsResult result);
}
