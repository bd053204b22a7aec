package kr.co.callalin.npaccount.listener;

public interface NPGCMListener {

	void onResult(int result);
}
