/* Stand-in for Google Play services (a sign-in service, not rebuilt): the results of its availability check. */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
