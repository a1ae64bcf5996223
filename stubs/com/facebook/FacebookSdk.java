// Stand-in for the Facebook SDK (a sign-in and share service, not reachable here): start-up only.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** There is no Facebook service to connect to. */
    public static void sdkInitialize(Context context) {
    }
}
