/* Stand-in for the Facebook Android SDK (sign-in service): a dialog the user cancelled. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
