/*
 * An IntentService that does nothing with the message except complete the wakeful intent, which
 * releases the wake lock held for it.
 */
package pk.quavomex;

import android.app.IntentService;
import android.content.Intent;

/**
 * The service GcmBroadcastReceiver hands each push message to. The receiver itself shows the
 * notification, so the service only releases the wake lock the receiver took.
 */
public class GcmMessageHandler extends IntentService {

	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
