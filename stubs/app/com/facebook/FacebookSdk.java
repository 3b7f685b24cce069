package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (a sign-in service that cannot be reached here): the app
 * initialises it and asks whether an activity result belongs to the sign-in.
 */
public final class FacebookSdk {

    /** The request code of the sign-in's activity result. */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private FacebookSdk() {
    }

    /** Nothing to set up: the stand-in reaches no service. */
    public static void sdkInitialize(Context context) {
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode == LOGIN_REQUEST_CODE;
    }
}
