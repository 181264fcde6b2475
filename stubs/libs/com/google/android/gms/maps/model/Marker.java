// Stand-in for Google Play services (maps), which can't be had here: a marker kept by the map that added it.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.options = options;
        owner.add(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void showInfoWindow() {
        infoWindowShown = owner.contains(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        infoWindowShown = false;
    }
}
