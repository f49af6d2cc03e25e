/* Stand-in for the Facebook Android SDK (sign-in service): a graph answer, read by property name. */
package com.facebook.model;

public interface GraphObject {
    /** The raw JSON value: a String, number, JSONObject or JSONArray, or null when absent. */
    Object getProperty(String propertyName);
}
