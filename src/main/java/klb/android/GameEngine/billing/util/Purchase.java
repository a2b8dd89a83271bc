/*
 * Reads the product id and the package name from one purchase JSON and ignores every other key. If
 * either key is absent, the constructor throws JSONException and no object is made.
 */
package klb.android.GameEngine.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play's purchase JSON describes it.
 */
public class Purchase {

	private final String sku;
	private final String packageName;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		packageName = o.getString("packageName");
	}

	public String getSku() {
		return sku;
	}

	public String getPackageName() {
		return packageName;
	}
}
