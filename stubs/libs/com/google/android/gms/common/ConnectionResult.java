// Stand-in for Google Play services (base), which can't be had here: the outcome of a connection attempt.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
