/*
 * Uses plain key names such as action, unlike the real builder, which keys fields by Analytics
 * parameter names.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' hit builder: builds an event's fields as a map. */
public class MapBuilder {

    private final Map<String, String> fields = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("type", "event");
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        builder.fields.put("label", label);
        if (value != null) {
            builder.fields.put("value", value.toString());
        }
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
