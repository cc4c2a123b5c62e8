/* Stand-in for the Facebook SDK's FacebookException: the error type its callbacks report. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }
}
