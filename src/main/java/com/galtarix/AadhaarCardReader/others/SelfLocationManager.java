package com.galtarix.AadhaarCardReader.others;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the device position for MainActivity. getLocation() gives the current fix as "lat,long"
 * (MainActivity polls it every 3 seconds); the first call with the location permission held also
 * asks the enabled providers for updates, so a fix arrives even when none was cached yet.
 */
public class SelfLocationManager {

    private static final String TAG = "SelfLocationManager";
    /**
     * Matches MainActivity's polling period.
     */
    private static final long MIN_UPDATE_TIME_MS = 3000;

    private final Activity activity;
    private final LocationManager locationManager;
    private final FixListener fixListener = new FixListener();
    private final Set<String> providersRequested = new HashSet<>();

    public SelfLocationManager(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * When both the GPS and the network provider are off, offers to open the location settings.
     */
    public void settingDialog() {
        if (locationManager == null || isProviderEnabled(LocationManager.GPS_PROVIDER)
                || isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Location is off");
        alertDialogBuilder.setMessage("Turn on location so the place of each scan can be saved with it.");
        alertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No location settings screen", e);
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * The current fix as "lat,long" (GPS first, then network, then the last update received), or
     * "" when there is no fix or no location permission.
     */
    public String getLocation() {
        if (locationManager == null || !hasLocationPermission()) {
            return "";
        }
        requestUpdatesOnce();

        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Last known location not readable", e);
        }
        if (location == null) {
            location = fixListener.lastFix;
        }
        if (location == null) {
            return "";
        }
        return location.getLatitude() + "," + location.getLongitude();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks each enabled provider for updates once (a provider switched on later is asked on a
     * later call), so the last known fix stays current.
     */
    private void requestUpdatesOnce() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providersRequested.contains(provider) || !isProviderEnabled(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, 0, fixListener, Looper.getMainLooper());
                providersRequested.add(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "No updates from " + provider, e);
            }
        }
    }

    /**
     * Holds the newest fix delivered. It keeps no reference to the activity.
     */
    private static class FixListener implements LocationListener {
        volatile Location lastFix;

        @Override
        public void onLocationChanged(Location location) {
            lastFix = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
