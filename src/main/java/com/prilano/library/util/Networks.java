package com.prilano.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public final class Networks {
	
	/**
	 * Requests coarse location through RuntimePermissions, then reads the last fused location. The
	 * callback receives null when no permission is allowed, the connection fails or is suspended.
	 */
	public static void locationAsync(final AppCompatActivity activity, final Consumer<android.location.Location> callback) {
		RuntimePermissions.check(new String[]{
				Manifest.permission.ACCESS_COARSE_LOCATION}, result -> {

			// Any allowed permission is enough; only ACCESS_COARSE_LOCATION is requested here.
			if (!result.getAllowedPermissions().isEmpty()) {

				final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
						.addApi(LocationServices.API)
						.build();

				GoogleApiClient.ConnectionCallbacks connectionCallbacks;
				GoogleApiClient.OnConnectionFailedListener connectionFailedListener;

				connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle bundle) {
						// May be null when the fused provider has no cached fix; the null is
						// passed on to the callback.
						android.location.Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
						// The client is disconnected before the callback runs on every path, so
						// each callback gets its own short-lived connection.
						googleApiClient.disconnect();
						callback.accept(location);
					}

					@Override
					public void onConnectionSuspended(int cause) {
						googleApiClient.disconnect();
						callback.accept(null);
					}
				};

				connectionFailedListener = connectionResult -> {
					googleApiClient.disconnect();
					callback.accept(null);
				};

				googleApiClient.registerConnectionCallbacks(connectionCallbacks);
				googleApiClient.registerConnectionFailedListener(connectionFailedListener);
				googleApiClient.connect();

			} else {
				callback.accept(null);
			}
		});
	}

	/**
	 * <p>
	 * Return a list of enabled location providers
	 * </p>
	 *
	 * @param context Your context
	 * @return a list of enabled location providers
	 */
	public static List<String> getLocationProviders(Context context) {

		// A null context or a missing LocationManager yields an immutable empty list, so callers
		// must not add to it.
		if (context != null) {

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			if (locationManager != null) {

				List<String> locationProviders = new ArrayList<>();

				// Providers are checked in this fixed order, so the returned list keeps GPS,
				// network, passive order.
				String[] providerNames = {LocationManager.GPS_PROVIDER,
						LocationManager.NETWORK_PROVIDER,
						LocationManager.PASSIVE_PROVIDER};

				for (String providerName : providerNames) {
					if (locationManager.isProviderEnabled(providerName)) {
						locationProviders.add(providerName);
					}
				}

				return locationProviders;
			}
		}

		return Collections.emptyList();
	}

	/**
	 * <p>
	 * Get an address from a location
	 * </p>
	 *
	 * @param context Your context
	 * @param location Your location
	 * @param locale Your locale
	 * @return An address from a location
	 */
	public static Address getAddressFromLocation(Context context, Locale locale, Location location) {

		Address address = null;

		if (context != null && location != null && locale != null) {

			final Geocoder geocoder = new Geocoder(context, locale);

			try {
				// Only the first match is requested; any geocoder failure is logged and null is
				// returned.
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					address = addresses.get(0);
				}
			} catch (Exception e) {
				Logs.printStackTrace(e);
			}
		}

		return address;
	}

	/**
	 * <p>
	 * Get current device network interfaces
	 * </p>
	 *
	 * @return current device network interfaces
	 */
	public static Map<NetworkInterface, List<InetAddress>> getNetworkInterfaces() {

		// Stays an empty immutable map if enumerating interfaces throws before the HashMap is
		// created.
		Map<NetworkInterface, List<InetAddress>> networkInterfaces = Collections.emptyMap();

		try {

			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

			networkInterfaces = new HashMap<>();

			while (interfaces.hasMoreElements()) {

				NetworkInterface networkInterface = interfaces.nextElement();

				// Interfaces with no addresses are skipped.
				Enumeration<InetAddress> inetAddresses = networkInterface != null ? networkInterface.getInetAddresses() : null;

				if (inetAddresses == null) {
					continue;
				}

				List<InetAddress> addresses = new ArrayList<>();

				while (inetAddresses.hasMoreElements()) {

					InetAddress inetAddress = inetAddresses.nextElement();

					final String hostAddress = inetAddress.getHostAddress();

					// A plain substring test, so any address text containing "192.168." is
					// dropped, not only that prefix.
					final boolean isInternetAddress = (inetAddress instanceof Inet4Address) || (inetAddress instanceof Inet6Address);

					// Skip loopback and local network (192.168.x.x) addresses
					if (!inetAddress.isLoopbackAddress() && isInternetAddress && !hostAddress.contains("192.168.")) {
						addresses.add(inetAddress);
					}
				}

				// Interfaces left with no usable address are not added to the map.
				if (addresses.size() > 0) {
					networkInterfaces.put(networkInterface, addresses);
				}
			}

		} catch (SocketException e) {
			Logs.printStackTrace(e);
		}

		return networkInterfaces;
	}

	/**
	 * <p>
	 * Return valid network if one exists and is connected
	 * </p>
	 *
	 * @param context Your context
	 * @return valid network if one exists and is connected
	 */
	public static NetworkInfo hasNetwork(Context context) {

		NetworkInfo activeNetwork = null;

		try {

			// A null context throws here; the exception is caught and null is returned.
			ConnectivityManager connectivityManager =
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				// Returns null unless the active network is both available and connected.
				if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
					activeNetwork = networkInfo;
				}
			}

		} catch (Exception e) {
			Logs.printStackTrace(e);
		}
		return activeNetwork;
	}

	/**
	 * <p>
	 * Ping a host
	 * </p>
	 *
	 * @param context Your context
	 * @param host the host to ping, google.com when empty
	 * @return true when the host answered the ping, false otherwise
	 */
	public static boolean hasInternet(Context context, String host) {

		boolean hasInternet = false;

		try {
			// Blocks the calling thread until the single ping finishes, so this must not run on
			// the main thread.
			Process process = Runtime.getRuntime()
					.exec(new String[]{"/system/bin/ping", "-c", "1", (TextUtils.isEmpty(host) ? "google.com" : host)});
			int val = process.waitFor();
			// ping exits with 0 only when a reply came back.
			hasInternet = (val == 0);
		} catch (InterruptedException | IOException e) {
			Logs.printStackTrace(e);
		}

		return hasInternet;
	}

	/**
	 * <p>
	 * Whether airplane mode is on
	 * </p>
	 *
	 * @param context Your context
	 * @return true for airplane mode on, false otherwise
	 */
	public static boolean isAirplaneMode(Context context) {

		if (context != null) {
			return (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
		}

		return false;
	}

	/**
	 * <p>
	 * Whether a network connection is fast
	 * </p>
	 *
	 * @param context Your context
	 * @return true for fast, false otherwise
	 */
	public static boolean hasFastConnection(Context context) {

		NetworkInfo currentNetwork = hasNetwork(context);

		if (currentNetwork == null) {
			return false;
		}

		int networkType = currentNetwork.getType();
		int networkSubType = currentNetwork.getSubtype();

		// Wi-Fi and Ethernet always count as fast; other types, such as VPN or Bluetooth, count as
		// slow.
		if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_ETHERNET) {
			return true;
		} else if (networkType == ConnectivityManager.TYPE_MOBILE) {

			// The 3G and newer subtypes listed return true; 2G and unknown or unlisted subtypes
			// return false.
			switch (networkSubType) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return true;

				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					return false;
			}
		}

		return false;
	}

	/**
	 * <p>
	 * Whether the current network connection is wifi
	 * </p>
	 *
	 * @param context Your context
	 * @return true when connected to wifi, false otherwise
	 */
	public static boolean isWifi(Context context) {

		NetworkInfo currentNetwork = hasNetwork(context);

		return currentNetwork != null && currentNetwork.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * <p>
	 * Whether the current network connection is mobile
	 * </p>
	 *
	 * @param context Your context
	 * @return true when connected to mobile data, false otherwise
	 */
	public static boolean isMobile(Context context) {

		NetworkInfo currentNetwork = hasNetwork(context);

		return currentNetwork != null && currentNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Gets last known location from given activity context
	 *
	 * @param activity activity's context
	 * @param locationConsumer location consumer
	 */
	public static void getLastLocation(AppCompatActivity activity, Consumer<Location> locationConsumer) {
		if (isPermissionGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
			// Consumer may receive null when no cached location exists; listeners are bound to the
			// activity lifecycle.
			client.getLastLocation()
					.addOnSuccessListener(activity, location -> locationConsumer.accept(location))
					.addOnFailureListener(activity, e -> locationConsumer.accept(null));
		} else locationConsumer.accept(null);
	}

	/**
	 * Check permission against public Api
	 *
	 * @param activity activity to run from
	 * @return Whether permission is granted
	 */
	public static boolean isPermissionGranted(Activity activity, String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
