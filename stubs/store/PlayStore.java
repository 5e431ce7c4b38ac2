/*
 * Stand-in (stubs/) for the app store's side of billing, a host service that is not rebuilt here:
 * the products it sells, read from its catalogue (stubs/store/catalogue.json, Play's product
 * details JSON), and the purchases it holds. No payment can be made: a purchase goes through only
 * when a test's own approvePurchase call paid for it. The billing stand-ins (billing.BillingDataSource,
 * com.anjlab.android.iab.v3.BillingProcessor, com.android.billingclient.api.ProxyBillingActivity)
 * answer from here.
 */
package store;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayStore {

    private static final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private static final Set<String> approved = new HashSet<>();
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();

    private PlayStore() {
    }

    /** The product's details as the store lists them, or null for an id it does not sell. */
    public static synchronized JSONObject product(String productId) {
        if (catalogue.isEmpty()) {
            try (InputStream in = PlayStore.class.getResourceAsStream("/store/catalogue.json")) {
                JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < products.length(); i++) {
                    catalogue.put(products.getJSONObject(i).getString("productId"), products.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new IllegalStateException("store catalogue", e);
            }
        }
        return catalogue.get(productId);
    }

    /** For tests only: the next purchase of this product is paid. */
    public static synchronized void approvePurchase(String productId) {
        approved.add(productId);
    }

    /**
     * The end of a purchase flow: the purchase's JSON (orderId, productId, purchaseToken) when a
     * test paid for it, which the store then holds until it is consumed; else null, nothing bought.
     */
    public static synchronized JSONObject pay(String productId) {
        if (product(productId) == null || !approved.remove(productId)) return null;
        try {
            JSONObject purchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", productId)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseTime", System.currentTimeMillis());
            owned.put(productId, purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized List<String> ownedProducts() {
        return new ArrayList<>(owned.keySet());
    }

    public static synchronized JSONObject ownedPurchase(String productId) {
        return owned.get(productId);
    }

    public static synchronized boolean consume(String productId) {
        return owned.remove(productId) != null;
    }
}
