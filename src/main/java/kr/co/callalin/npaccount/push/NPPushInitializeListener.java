package kr.co.callalin.npaccount.push;

public interface NPPushInitializeListener {

	void onResult(NPPushInitializeResult result);
}
