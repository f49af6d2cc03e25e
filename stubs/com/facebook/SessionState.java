/* Stand-in for the Facebook Android SDK (sign-in service): the states of a Session. */
package com.facebook;

public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED
}
