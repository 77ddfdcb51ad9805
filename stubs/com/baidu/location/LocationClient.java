// Stand-in for the Baidu location SDK's LocationClient: reports fixes from Android's own location service
// (last known fix on start, then updates) to its listeners on the main looper. Coordinates are the platform's
// (WGS84), not converted to any Baidu coordinate type.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = locationManager();
		if (manager == null) {
			return;
		}
		Location best = null;
		for (String provider : providers()) {
			try {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			} catch (SecurityException e) {
				// no location permission
			} catch (IllegalArgumentException e) {
				// provider not present on this device
			}
		}
		if (best != null) {
			final Location fix = best;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
		// A scanSpan of 0 or below gives repeated updates every 1000 ms in this stub, while the
		// Baidu SDK locates only once when scanSpan is under 1000.
		long interval = option != null && option.scanSpan > 0 ? option.scanSpan : 1000;
		for (String provider : providers()) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				// the passive provider repeats the other providers' fixes
				continue;
			}
			try {
				manager.requestLocationUpdates(provider, interval, 0f, updates, Looper.getMainLooper());
			} catch (SecurityException e) {
				// no location permission
			} catch (IllegalArgumentException e) {
				// provider not present on this device
			}
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		mainHandler.removeCallbacksAndMessages(null);
		LocationManager manager = locationManager();
		if (manager != null) {
			try {
				manager.removeUpdates(updates);
			} catch (RuntimeException e) {
				// nothing was registered
			}
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private List<String> providers() {
		List<String> result = new ArrayList<String>();
		for (String provider : PROVIDERS) {
			if (LocationManager.GPS_PROVIDER.equals(provider) && option != null && !option.openGps) {
				continue;
			}
			result.add(provider);
		}
		return result;
	}

	private void deliver(Location location) {
		if (!started || location == null) {
			return;
		}
		BDLocation fix = new BDLocation();
		fix.setLatitude(location.getLatitude());
		fix.setLongitude(location.getLongitude());
		fix.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0f);
		// The address is looked up for every fix here, whatever addrType holds, unlike the Baidu
		// SDK, which fills in city and district only when an address is asked for.
		lookUpAddress(fix);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	@SuppressWarnings("deprecation")
	private void lookUpAddress(BDLocation fix) {
		try {
			if (!Geocoder.isPresent()) {
				return;
			}
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address address = found.get(0);
				fix.setCity(address.getLocality());
				fix.setDistrict(address.getSubLocality());
			}
		} catch (Exception e) {
			// no address: city and district stay null
		}
	}
}
