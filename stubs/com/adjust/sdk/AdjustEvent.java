// Stand-in for the Adjust attribution SDK's event (not served).
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private double revenue;
    private String currency;
    private String orderId;
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Stores any key and value unchecked, unlike Adjust, which rejects a null or empty key or
     * value.
     */
    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    @Override
    public String toString() {
        return eventToken + (currency == null ? "" : " " + revenue + " " + currency)
                + (orderId == null ? "" : " order " + orderId) + " " + partnerParameters;
    }
}
