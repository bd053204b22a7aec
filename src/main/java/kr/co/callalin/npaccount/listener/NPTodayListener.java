package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

public interface NPTodayListener {

	void onClick(String meta);

	void onClose(NXToyCloseResult result);
}
