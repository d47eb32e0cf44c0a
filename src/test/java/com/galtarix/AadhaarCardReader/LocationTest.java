/*
 * Robolectric tests for two things: how the home screen copies the device position into the shared
 * Constants.lat_long string, and how the record screen turns that string into the location stored
 * with each scan. The polling test drives a shadowed LocationManager and moves the main looper
 * forward in three-second steps. The lookup tests start a local GeocodeServer fed from a CSV file
 * and point the app at it through the geocode.base.url system property. scanAt is the shared path:
 * it sets lat_long, opens ShowScannedDataActivity, waits for the AsyncTask pool to drain and then
 * reads the newest stored row.
 */
package com.galtarix.AadhaarCardReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galtarix.AadhaarCardReader.activities.HistoryActivity;
import com.galtarix.AadhaarCardReader.activities.MainActivity;
import com.galtarix.AadhaarCardReader.activities.ShowScannedDataActivity;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.DBHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.GeocodeServer;

/** Location polling and the city of a scan, looked up through the geocoding replacement. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppTestBase {

    /**
     * No XML declaration, so it goes straight into the itemScanData extra; its vtc is one city, so
     * the second scan storing a different city shows the location comes from the coordinates.
     */
    private static final String PAYLOAD = "<PrintLetterBarcodeData uid=\"123456789012\" name=\"Ravi Kumar\""
            + " gender=\"M\" yob=\"1985\" co=\"S/O Mohan Kumar\" vtc=\"Bengaluru\" state=\"Karnataka\" pc=\"560038\"/>";

    @After
    public void clearServiceUrl() {
        // A system property is JVM-wide, so it is cleared after every test to stop a later test
        // from reaching a stopped server.
        System.clearProperty("geocode.base.url");
    }

    @Test
    public void grantedLocationIsPolledEveryThreeSeconds() {
        LocationManager locationManager = (LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The home screen asks for fine location as soon as it is built; the test answers that
        // request itself below, using request code 1.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // The grant goes to the shadow application before the callback, so any permission check
        // the activity makes inside the callback already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // One poll interval passes with no position delivered, and lat_long must stay the empty
        // string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", Constants.lat_long);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The stored form is latitude, one space, then longitude, taken from the simulated
        // position on the next poll.
        assertEquals("12.9716 77.5946", Constants.lat_long);

        // Polling ends when the home screen is destroyed.
        controller.pause().stop().destroy();
        // Only the latitude changes; because the value below is still the old one, no poll ran
        // after destroy.
        fix.setLatitude(19.0760);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("12.9716 77.5946", Constants.lat_long);
    }

    @Test
    public void scanStoresTheCityOfItsPositionAndHistoryShowsIt() throws Exception {
        // Port 0 lets the system choose a free port, and the real one is read back from the server
        // address to build the URL.
        HttpServer server = GeocodeServer.start(0, Paths.get("stubs/places.csv"));
        System.setProperty("geocode.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // Mumbai is scanned second, so it is the newest row that the history check below
            // reads.
            assertEquals("Bengaluru", scanAt("12.9716 77.5946"));
            assertEquals("Mumbai", scanAt("19.0760 72.8777"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound.
            server.stop(0);
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.listView);
        // Position 0 of the history list must be the later scan, so the list shows the newest
        // first.
        TextView city = list.getAdapter().getView(0, null, list).findViewById(R.id.cityText);
        assertTrue(city.getText().toString().contains("Mumbai"));
    }

    @Test
    public void unreachableServiceLeavesTheLocationEmpty() throws Exception {
        System.setProperty("geocode.base.url", "http://127.0.0.1:9");
        // When the lookup fails, the scan is still stored, exactly once, with an empty location.
        assertEquals("", scanAt("12.9716 77.5946"));
        assertEquals(1, new DBHelper(RuntimeEnvironment.getApplication()).numberOfRows());
    }

    /** Opens the record screen for a scan made at latLong and gives the stored location once the lookup is done. */
    private static String scanAt(String latLong) throws InterruptedException {
        // The record screen reads the position from this static field, so it must be set before
        // the activity is built.
        Constants.lat_long = latLong;
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ShowScannedDataActivity.class)
                .putExtra("itemScanData", PAYLOAD);
        Robolectric.buildActivity(ShowScannedDataActivity.class, scan).setup();
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls the AsyncTask pool up to 200 times at 50 ms, about ten seconds, until nothing is
        // active or queued; after that it gives up silently and reads whatever is stored.
        for (int i = 0; i < 200 && (background.getActiveCount() > 0 || !background.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        Cursor newest = new DBHelper(RuntimeEnvironment.getApplication()).getData();
        newest.moveToFirst();
        String location = newest.getString(newest.getColumnIndex("location"));
        // The cursor is closed before returning because only the string is kept.
        newest.close();
        return location;
    }
}
