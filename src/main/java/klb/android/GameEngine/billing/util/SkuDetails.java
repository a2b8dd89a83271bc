package klb.android.GameEngine.billing.util;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as Google Play's SKU JSON describes it.
 */
public class SkuDetails {

	private final String sku;
	private final long priceAmountMicros;
	private final String currencyCode;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		priceAmountMicros = o.getLong("price_amount_micros");
		currencyCode = o.getString("price_currency_code");
	}

	public String getSku() {
		return sku;
	}

	/**
	 * The price in currency units as a decimal string: 1990000 micros gives "1.99".
	 */
	public String getPriceAmount() {
		return BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString();
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
}
