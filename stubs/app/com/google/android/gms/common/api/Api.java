package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (the Play services app is not here): names an API a client is
 * built with.
 */
public final class Api {
}
