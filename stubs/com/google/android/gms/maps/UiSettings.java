// Stand-in for Google Maps' UiSettings (Google Play services is not on this machine): keeps the
// flags it is given.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControls = true;
    private boolean zoomGestures = true;
    private boolean rotateGestures = true;
    private boolean scrollGestures = true;
    private boolean tiltGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = rotateGestures = scrollGestures = tiltGestures = enabled;
    }
}
