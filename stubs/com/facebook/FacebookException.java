/* Stand-in for the Facebook Android SDK (sign-in service): the error its calls and dialogs report. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
