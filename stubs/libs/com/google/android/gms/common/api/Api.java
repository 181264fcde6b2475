// Stand-in for Google Play services (base), which can't be had here: names an API a client asks for.
package com.google.android.gms.common.api;

public final class Api {
}
