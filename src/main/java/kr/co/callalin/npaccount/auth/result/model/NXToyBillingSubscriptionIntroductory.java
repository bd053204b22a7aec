package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The introductory offers of a subscription, one slot a payment mode.
 */
public class NXToyBillingSubscriptionIntroductory extends NXClassInfo {

	public NXToyBillingDiscount payAsYouGo;
	public NXToyBillingDiscount payUpFront;
	public NXToyBillingDiscount freeTrial;
}
