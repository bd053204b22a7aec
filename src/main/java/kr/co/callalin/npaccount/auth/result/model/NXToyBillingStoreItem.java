package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBillingStoreItem extends NXClassInfo {

	public String itemCode;
	public boolean isPurchasable;
}
