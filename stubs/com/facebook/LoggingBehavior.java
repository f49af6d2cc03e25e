/* Stand-in for the Facebook Android SDK (sign-in service): what the SDK may log. */
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
