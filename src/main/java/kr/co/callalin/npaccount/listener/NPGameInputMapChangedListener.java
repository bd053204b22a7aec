package kr.co.callalin.npaccount.listener;

import com.callalin.platform.ui.support.input.NUIGameInputMap;

public interface NPGameInputMapChangedListener {

	void onInputMapChanged(NUIGameInputMap inputMap);
}
