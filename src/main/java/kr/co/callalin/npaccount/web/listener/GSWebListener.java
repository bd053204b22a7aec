package kr.co.callalin.npaccount.web.listener;

import androidx.annotation.Nullable;

import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

public interface GSWebListener {

	void onResult(@Nullable NXPToyWebResult result);
}
