package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

public interface NPEndingBannerListener {

	void onBannerClick(Activity activity, String linkUrl);

	void onDismissBanner();

	void onExit(Activity activity);

	void onFailed(NXToyResult result);
}
