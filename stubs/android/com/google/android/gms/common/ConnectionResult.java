/*
 * Stand-in for Google Play services' ConnectionResult: the result codes that the availability
 * check in GooglePlayServicesUtil gives.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
