package kr.co.callalin.npaccount.listener;

import com.callalin.platform.ui.push.NUIDeviceNotificationStatus;

public interface NXPDeviceNotificationStatusListener {

	void onResult(NUIDeviceNotificationStatus status);
}
