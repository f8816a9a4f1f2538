package com.alnevex.zalderel.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;

/*
 * Device position for the emergency location sent with a call (GUIController.MakeCall):
 * the last known fix of the GPS provider, else of the network provider.
 */
public class GeoLocation
{
	private LocationManager locationManager_;
	/**
	 * Both stay 0 until a fix is read. That cannot be told apart from a real position at 0,0.
	 */
	private double latitude_ = 0;
	private double longitude_ = 0;

	public GeoLocation()
	{
		// Requires ZaldeRelContextProvider.onCreate to have run, since getContext returns null
		// before it.
		locationManager_ = (LocationManager) ZaldeRelContextProvider.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean isProviderEnabled()
	{
		// True when either provider is on, even though neither may have a fix yet.
		return locationManager_ != null && (locationManager_.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager_.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	// refreshes latitude and longitude from the last known location; they stay as they were when there is none
	public void getLocation()
	{
		try
		{
			// The GPS fix comes first. The network provider is asked only when GPS has none.
			Location location = locationManager_.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location = locationManager_.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null)
			{
				latitude_ = location.getLatitude();
				longitude_ = location.getLongitude();
			}
		}
		catch (SecurityException e)
		{
			// A missing location permission is logged, and the previous coordinates are kept.
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("location permission e :: " + e.toString());
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("lat :: " + latitude_ + ", lng :: " + longitude_);
	}

	public double getLatitude()
	{
		return latitude_;
	}

	public double getLongitude()
	{
		return longitude_;
	}
}
