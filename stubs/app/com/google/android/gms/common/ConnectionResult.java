package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (the Play services app is not here): why a connection failed
 * (none fails here, so none is made).
 */
public class ConnectionResult {
}
