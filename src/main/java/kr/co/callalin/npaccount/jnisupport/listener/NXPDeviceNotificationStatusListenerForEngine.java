package kr.co.callalin.npaccount.jnisupport.listener;

/**
 * The device notification status as the engine takes it: the status code only.
 */
public interface NXPDeviceNotificationStatusListenerForEngine {

	void onResult(int status);
}
