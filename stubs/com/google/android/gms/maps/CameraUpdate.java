// Stand-in for Google Maps' CameraUpdate (Google Play services is not on this machine): where a
// camera move goes, to a point (with or without a new zoom) or to the centre of some bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The position after this move from the given one; a NaN zoom keeps the current zoom. */
    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target, Float.isNaN(zoom) ? from.zoom : zoom);
    }
}
