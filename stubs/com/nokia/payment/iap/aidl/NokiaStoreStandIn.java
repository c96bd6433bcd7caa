// Stand-in for the Nokia store's payment service: lists products with a price, sells nothing, reports nothing bought.
package com.nokia.payment.iap.aidl;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class NokiaStoreStandIn extends INokiaIAPService.Stub {

	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 6;
	public static final String PRICE = "1.99 EUR";

	/** The product ids the store reports bought: none here; only a test's subclass may name some. */
	protected ArrayList<String> getBoughtProducts() {
		return new ArrayList<String>();
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Billing is supported for any version, package and type.
		return RESULT_OK;
	}

	@Override
	public void setProductMappings(int apiVersion, String packageName, Bundle productMappings) {
	}

	@Override
	public Bundle getProductDetails(int apiVersion, String packageName, String type, Bundle productsBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String id : productsBundle.getStringArrayList("ITEM_ID_LIST")) {
			// Every listed id gets the same fixed price and no title or description.
			details.add(json("productId", id, "price", PRICE));
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	/** Nothing is sold: refused, with no BUY_INTENT. */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, String developerPayload) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_ERROR);
		return b;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, Bundle queryBundle, String continuationToken) {
		// The continuation token is ignored and no further token is returned.
		ArrayList<String> items = getBoughtProducts();
		ArrayList<String> data = new ArrayList<String>();
		for (String id : items) {
			data.add(json("productId", id, "purchaseState", "0"));
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return b;
	}

	private static String json(String... pairs) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) o.put(pairs[i], pairs[i + 1]);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o.toString();
	}
}
