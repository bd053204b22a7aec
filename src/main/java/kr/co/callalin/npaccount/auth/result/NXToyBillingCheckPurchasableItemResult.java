package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem;

public class NXToyBillingCheckPurchasableItemResult extends NXToyResult {

	public NXToyBillingCheckPurchasableItemResult() {
		this(0, "", "");
	}

	public NXToyBillingCheckPurchasableItemResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public NXToyBillingStoreItem item;
	}
}
