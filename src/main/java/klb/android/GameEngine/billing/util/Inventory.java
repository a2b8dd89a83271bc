package klb.android.GameEngine.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products that a billing query found, by SKU.
 */
public class Inventory {

	private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

	public void addSkuDetails(SkuDetails details) {
		skuMap.put(details.getSku(), details);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}
}
