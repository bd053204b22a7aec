/*
 * OOAP entitlement model with a stamp id, a stamp token and a product list. All three start as
 * empty values rather than null. toString prints them for debugging.
 */
package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.billing.NXPPaymentProduct;

/**
 * OOAP entitlements
 */
public class NPOoapEntitlement extends NXClassInfo {

	/**
	 * Stamp ID
	 */
	public String stampId = "";

	/**
	 * Stamp Token Id
	 */
	public String stampToken = "";

	/**
	 * Stamp Products
	 */
	public List<NXPPaymentProduct> products = new ArrayList<>();

	/**
	 * Builds a text such as "NPOoapEntitlement { stampId:x,\nstampToken:y,\nproducts:[...] }",
	 * with line breaks before the second and third fields. The product list is printed through its
	 * own toString.
	 */
	@NonNull
	@Override
	public String toString () {

		return "NPOoapEntitlement " +
				"{ " +
				"stampId:" + this.stampId +
				",\nstampToken:" + this.stampToken +
				",\nproducts:" + this.products +
				" }";
	}
}
