package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

public interface NPBannerListener {

	void onBannerClick(Activity activity, String linkUrl);

	void onDismissBanner();

	void onFailed(NXToyResult result);
}
