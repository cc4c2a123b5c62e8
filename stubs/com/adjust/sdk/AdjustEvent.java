// Stand-in for the Adjust SDK's AdjustEvent: an event token with callback parameters and revenue.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Unlike the Adjust SDK, which drops an empty key or value, this keeps it.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return eventToken + (callbackParameters.isEmpty() ? "" : " " + callbackParameters)
                + (revenue == null ? "" : " revenue " + revenue + " " + currency);
    }
}
