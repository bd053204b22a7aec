package kr.co.callalin.npaccount.listener;

public interface NPRequestPermissionsListener {

	void onResult(int requestCode, String[] permissions, int[] grantResults);
}
