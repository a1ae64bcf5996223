/*
 * Receives broadcasts and ignores them; both the constructor and onReceive are empty.
 */
package pk.quavomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Broadcastreceiver extends BroadcastReceiver
{
    public Broadcastreceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
