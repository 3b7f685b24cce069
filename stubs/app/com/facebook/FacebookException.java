package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service that cannot be reached here). */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
