/* Stand-in for the Facebook Android SDK (sign-in service): a user as the graph answers it. */
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();
    String getName();
}
