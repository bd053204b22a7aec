package kr.co.callalin.npaccount.auth.result.model;

/**
 * A button of an in-app promotion popup: what it does (NXToyBannerPromotion.NXToyPromotionBannerButtonType's
 * value) and its argument (a link, a meta value...).
 */
public class NXToyConditionalBannerButton {

	public int type;
	public String value;
}
