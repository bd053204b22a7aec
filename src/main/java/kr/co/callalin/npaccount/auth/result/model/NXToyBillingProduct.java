package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A product of the store: type is "inapp", "subscription" or "unknown"; valid is 1 or 0.
 */
public class NXToyBillingProduct extends NXClassInfo {

	public String type;
	public int valid;
	public String productId;
	public String localizedTitle;
	public String localizedDescription;
	public String localizedPrice;
	public long priceAmountMicros;
	public String priceCurrencyCode;
	public NXToyBillingPeriod subscriptionPeriod;
	public NXToyBillingSubscriptionIntroductory subscriptionIntroductory;
}
