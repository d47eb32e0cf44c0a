package com.galtarix.AadhaarCardReader.application;

import android.app.Application;
import android.util.Log;

import com.galtarix.AadhaarCardReader.others.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The app's Application (named in the manifest). It opens the first scan session when the process
 * starts and receives the screen views and events the screens report.
 *
 * The analytics service those hits were meant for is not part of this build: trackScreenView and
 * trackEvent are a plain stand-in that writes each hit to the Android log under the tag "QRApp".
 */
public class QRApp extends Application {

    private static final String TAG = "QRApp";

    /**
     * Clock and format of the current scan session. ShowScannedDataActivity replaces both when it
     * opens a new session after a CSV is sent.
     */
    public static Calendar applicationCalendar;
    public static SimpleDateFormat applicationDateTimeFormat;

    private static QRApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Open the first scan session, the same way ShowScannedDataActivity opens the next one.
        Constants.sessionUidArrayList.clear();
        applicationCalendar = Calendar.getInstance();
        applicationDateTimeFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss.SSS a");
        Constants.appSessionDateTime = applicationDateTimeFormat.format(applicationCalendar.getTime());
        Log.v(TAG, "scan session opened: " + Constants.appSessionDateTime);
    }

    public static synchronized QRApp getInstance() {
        return mInstance;
    }

    /**
     * Stand-in for the analytics screen-view hit: written to the log only.
     */
    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen view: " + screenName);
    }

    /**
     * Stand-in for the analytics event hit: written to the log only.
     */
    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: category=" + category + ", action=" + action + ", label=" + label);
    }
}
