/*
 * Passes connectivity changes to one listener. register puts a broadcast receiver for the
 * connectivity action on the activity, and each broadcast it receives checks the active network
 * and reports connected or not. unregister takes the receiver off again. Both calls need the same
 * activity, since the receiver is registered on that one.
 */
package app.jobs.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the device's connectivity for one screen while it is in the foreground: after register
 * the listener hears of every connectivity broadcast, until unregister.
 */
public class ScreenTracker {

	public interface ConnectivityListener {
		void onConnectivityChanged(boolean connected);
	}

	private BroadcastReceiver receiver;

	public void register(Activity activity, final ConnectivityListener listener) {
		// Removing any earlier receiver first means a second register never leaves two receivers
		// attached, and the previous listener stops being called.
		unregister(activity);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The network is checked again at each delivery, so the listener gets the state at
				// that moment.
				listener.onConnectivityChanged(isConnected(context));
			}
		};
		activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Activity activity) {
		// The null check makes repeated unregister calls harmless; clearing the field lets a later
		// register start fresh.
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// When no network is active, getActiveNetworkInfo returns null and the result is false.
		return network != null && network.isConnected();
	}
}
