package kr.co.callalin.npaccount.auth.result.model;

/**
 * An image of an in-app promotion popup.
 */
public class NXToyConditionalBannerImage {

	public String url;
}
