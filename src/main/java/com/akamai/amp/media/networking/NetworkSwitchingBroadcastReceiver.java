/*
 * Watches connectivity broadcasts and tells its callback only when the overall connected state
 * flips. On each broadcast it checks whether any network is connected or connecting and compares
 * the result with the last recorded state. It calls onConnect or onDisconnect only when the two
 * differ.
 */
package com.akamai.amp.media.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.akamai.amp.utils.LogManager;

public class NetworkSwitchingBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so all instances share it. Because it starts true, the first broadcast while
	 * connected fires nothing. If two receivers are registered, the first to handle a change
	 * updates the flag, so the second sees no difference.
	 */
	private static boolean latestIsConnected = true;
	public final static String TAG = NetworkSwitchingBroadcastReceiver.class.getSimpleName();

	private IConnectionSwitchCallback callback;

	public NetworkSwitchingBroadcastReceiver(IConnectionSwitchCallback callback) {
		setCallback(callback);
	}

	public void setCallback(IConnectionSwitchCallback callback) {
		this.callback = callback;
		LogManager.log(TAG, this + " setCallback: " + callback);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no ConnectivityManager the recorded state stays as it was and no callback fires.
		if (cm == null)
			return;

		boolean isConnected = getIsConnected(cm);
		if (isConnected != latestIsConnected) {
			latestIsConnected = isConnected;
			onNetworkChange();
		}
	}

	private boolean getIsConnected(ConnectivityManager cm) {

		if (cm == null)
			return false;

		// On API 21 and later, every network is scanned and the first connected one returns true.
		// If none is connected, the check falls through to the active network, which is the only
		// check on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			boolean isConnected = false;

			Network[] networks = cm.getAllNetworks();

			LogManager.log(TAG, networks.length + " network(s) found");

			for (Network currentNetwork : networks) {
				if (currentNetwork != null) {
					NetworkInfo info = cm.getNetworkInfo(currentNetwork);
					isConnected = getIsConnected(info);
					LogManager.log(TAG, (isConnected ? "Connected" : "Disconnected") + " -> " + info);
					if (isConnected) {
						return true;
					}
				} else {
					LogManager.log(TAG, "A NULL Network was found");
				}
			}
		}

		return getIsConnected(cm.getActiveNetworkInfo());
	}

	/**
	 * A null NetworkInfo counts as disconnected. Connecting counts as connected.
	 */
	private boolean getIsConnected(NetworkInfo activeNetwork) {
		if (activeNetwork == null)
			return false;

		return activeNetwork.isConnectedOrConnecting();
	}

	private void onNetworkChange() {
		if (latestIsConnected) {
			onConnect();
		} else {
			onDisconnect();
		}
	}

	private void onDisconnect() {
		LogManager.error(TAG, "Internet disconnected, callback " + callback);

		if (callback == null)
			return;

		callback.onDisconnect();
	}

	private void onConnect() {
		LogManager.error(TAG, "Internet connected, callback " + callback);

		if (callback == null)
			return;

		callback.onConnect();
	}
}
