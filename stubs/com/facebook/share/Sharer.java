// Stand-in for the Facebook SDK's Sharer (the service is not reachable here).
package com.facebook.share;

public interface Sharer {

    /** What a finished share reports; never made here, since nothing is shared. */
    final class Result {
    }
}
