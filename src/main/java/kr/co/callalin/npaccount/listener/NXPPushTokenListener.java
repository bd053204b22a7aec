package kr.co.callalin.npaccount.listener;

public interface NXPPushTokenListener {

	void onResult(String token);
}
