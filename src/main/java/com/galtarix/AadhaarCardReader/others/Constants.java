package com.galtarix.AadhaarCardReader.others;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.galtarix.AadhaarCardReader.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Process-wide state shared by the screens (current location, scan session, where the record
 * screen was opened from) and the small helpers they all call. Everything here is static.
 */
public class Constants {

    private static final String TAG = "Constants";

    /**
     * Intent extra that carries the PrintLetterBarcodeData string to the record screen.
     */
    private static final String EXTRA_ITEM_SCAN_DATA = "itemScanData";

    /**
     * Current location. MainActivity stores it as "lat long" (space separated) once a fix has been
     * parsed, and "" while there is no fix.
     */
    public static String lat_long = "";
    public static double mLatitude;
    public static double mLongitude;

    /**
     * Start time of the current scan session, formatted as "MMM dd,yyyy hh:mm:ss.SSS a". Every
     * record saved from a scan is stored under it, and the CSV count and mail use it. QRApp opens
     * the first session; ShowScannedDataActivity opens a new one after a CSV is sent.
     */
    public static String appSessionDateTime = "";

    /**
     * "HistoryActivity" when the record screen is opened from the history list, so the record is
     * shown without being saved again. The record screen clears it after reading it.
     */
    public static String activityName = "";
    /**
     * Same flag for the share and copy buttons, so they use the stored values of the record.
     */
    public static String activityNameForShare = "";

    /**
     * Aadhaar numbers saved in the current session; the session CSV is built from them.
     */
    public static ArrayList<String> sessionUidArrayList = new ArrayList<>();

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}" +
                    "@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private Constants() {
    }

    /**
     * Opens an activity of this app. A non-null data string is handed on as the "itemScanData"
     * extra, which ShowScannedDataActivity parses. A context that is not an Activity (for example
     * the application context) needs a new task to start one.
     */
    public static void openActivity(Context context, Class<?> activityClass, String data) {
        Intent intent = new Intent(context, activityClass);
        if (data != null) {
            intent.putExtra(EXTRA_ITEM_SCAN_DATA, data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the PrintLetterBarcodeData element of one stored record, in the form the QR code
     * gives it, so ShowScannedDataActivity can show the record again. The cursor comes from
     * DBHelper.getDataUnique and is closed here. A cursor without a row gives "".
     */
    public static String createXmlStringFromCursor(Cursor cursor) {
        if (cursor == null) {
            return "";
        }
        StringBuilder xml = new StringBuilder();
        try {
            if (!cursor.moveToFirst()) {
                return "";
            }
            xml.append("<PrintLetterBarcodeData");
            appendAttribute(xml, "uniqueid", columnValue(cursor, DBHelper.AADHAAR_COLUMN_ID));
            appendAttribute(xml, "uid", columnValue(cursor, DBHelper.AADHAAR_COLUMN_UID));
            appendAttribute(xml, "name", columnValue(cursor, DBHelper.AADHAAR_COLUMN_NAME));
            appendAttribute(xml, "gender", columnValue(cursor, DBHelper.AADHAAR_COLUMN_GENDER));
            appendAttribute(xml, "yob", columnValue(cursor, DBHelper.AADHAAR_COLUMN_YOB));
            appendAttribute(xml, "co", columnValue(cursor, DBHelper.AADHAAR_COLUMN_CO));
            appendAttribute(xml, "house", columnValue(cursor, DBHelper.AADHAAR_COLUMN_HOUSE));
            appendAttribute(xml, "street", columnValue(cursor, DBHelper.AADHAAR_COLUMN_STREET));
            appendAttribute(xml, "lm", columnValue(cursor, DBHelper.AADHAAR_COLUMN_LM));
            appendAttribute(xml, "loc", columnValue(cursor, DBHelper.AADHAAR_COLUMN_LOC));
            appendAttribute(xml, "vtc", columnValue(cursor, DBHelper.AADHAAR_COLUMN_VTC));
            appendAttribute(xml, "po", columnValue(cursor, DBHelper.AADHAAR_COLUMN_PO));
            appendAttribute(xml, "dist", columnValue(cursor, DBHelper.AADHAAR_COLUMN_DIST));
            appendAttribute(xml, "subdist", columnValue(cursor, DBHelper.AADHAAR_COLUMN_SUBDIST));
            appendAttribute(xml, "state", columnValue(cursor, DBHelper.AADHAAR_COLUMN_STATE));
            appendAttribute(xml, "pc", columnValue(cursor, DBHelper.AADHAAR_COLUMN_PC));
            appendAttribute(xml, "dob", columnValue(cursor, DBHelper.AADHAAR_COLUMN_DOB));
            appendAttribute(xml, "scan_date", columnValue(cursor, DBHelper.AADHAAR_COLUMN_SCAN_DATE));
            appendAttribute(xml, "extra_text", columnValue(cursor, DBHelper.AADHAAR_COLUMN_EXTRA_TEXT));
            appendAttribute(xml, "powered_by", columnValue(cursor, DBHelper.AADHAAR_COLUMN_POWERED_BY));
            appendAttribute(xml, "latlong", columnValue(cursor, DBHelper.AADHAAR_COLUMN_LATLONG));
            appendAttribute(xml, "location", columnValue(cursor, DBHelper.AADHAAR_COLUMN_LOCATION));
            appendAttribute(xml, "extra_information_1", columnValue(cursor, DBHelper.AADHAAR_COLUMN_EXTRA_INFORMATION_1));
            appendAttribute(xml, "extra_information_2", columnValue(cursor, DBHelper.AADHAAR_COLUMN_EXTRA_INFORMATION_2));
            xml.append("/>");
        } finally {
            cursor.close();
        }
        Log.v(TAG, "record xml = " + xml);
        return xml.toString();
    }

    /**
     * A missing column or a null value gives "", which the record screen shows as "-".
     */
    private static String columnValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    /**
     * Appends name="value" with the value's markup characters escaped, so the record screen reads
     * it back unchanged.
     */
    private static void appendAttribute(StringBuilder xml, String name, String value) {
        xml.append(' ').append(name).append("=\"").append(TextUtils.htmlEncode(value)).append('"');
    }

    /**
     * The text of one record as the share and copy buttons give it: the extra text (when there is
     * one), date, GPS, number, name and address, YOB or DOB, and the extra infos that are filled.
     */
    public static String aadhaarDataText(String uid, String name, String gender, String yob, String co, String house,
                                         String street, String lm, String loc, String vtc, String po, String dist, String subdist,
                                         String state, String pc, String dob, String scan_date, String extra_text, String latlong,
                                         String extra_information_1, String extra_information_2) {
        String message = "";

        if (!extra_text.equals("") && !extra_text.equals("-") && !extra_text.equals("null")) {
            message += extra_text + "\n\n";
        }

        message += "Date : " + scan_date + "\n" +
                "GPS : " + latlong + "\n" +
                "Aadhaar No : " + uid + "\n" +
                "Name : " + name + "\n" +
                "Care Of : " + co + "\n" +
                "Gender : " + gender + "\n";

        if (dob.equals("-")) {
            message += "YOB : " + yob + "\n";
        } else if (yob.equals("-")) {
            message += "DOB : " + dob + "\n";
        }

        message += "House : " + house + "\n" +
                "Street : " + street + "\n" +
                "Landmark : " + lm + "\n" +
                "Area/Locality/Sector : " + loc + "\n" +
                "Village/Town/City : " + vtc + "\n" +
                "Post Office : " + po + "\n" +
                "District : " + dist + "\n" +
                "Sub-District : " + subdist + "\n" +
                "State : " + state + "\n" +
                "Pincode : " + pc + "\n";

        if (!extra_information_1.equals("")) {
            message += "Extra Info 1 : " + extra_information_1 + "\n";
        }
        if (!extra_information_2.equals("")) {
            message += "Extra Info 2 : " + extra_information_2 + "\n";
        }
        return message;
    }

    /**
     * Puts the record's text on the clipboard, in the same form the share button sends, and tells
     * the user with a toast.
     */
    public static void aadhaarDataCopy(Context context, String uid, String name, String gender, String yob, String co, String house,
                                       String street, String lm, String loc, String vtc, String po, String dist, String subdist, String state,
                                       String pc, String dob, String scan_date, String extra_text, String powered_by, String latlong,
                                       String location, String extra_information_1, String extra_information_2) {
        String message = aadhaarDataText(uid, name, gender, yob, co, house, street, lm, loc, vtc, po, dist, subdist, state,
                pc, dob, scan_date, extra_text, latlong, extra_information_1, extra_information_2);

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Aadhaar Data", message));
        showToast(context, "Copied to clipboard");
    }

    /**
     * Screen width in pixels for the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels for the current orientation.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A text size for TextView.setTextSize (sp) that is the given percentage of the screen width,
     * so text scales with the screen. On a 360dp wide screen 4.0f gives about 14.4sp.
     */
    public static float getTextSize(Context context, float percentOfScreenWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float pixels = metrics.widthPixels * percentOfScreenWidth / 100f;
        return pixels / metrics.scaledDensity;
    }

    /**
     * True for an address of the form name@domain.tld. Empty or null text is not valid.
     */
    public static boolean isEmailValid(String email) {
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Offers the app's store link through the share sheet.
     */
    public static void shareAppLink(Context context, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(shareIntent, "Share Via");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Opens the link in whatever app handles it (store page, browser).
     */
    public static void openBrowserWithUrl(Context context, Uri uri) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "No application found to open this link");
        }
    }

    /**
     * Shows the position in a map app (geo: link with a pin).
     */
    public static void openGoogleMap(double latitude, double longitude, Context context) {
        String position = latitude + "," + longitude;
        openBrowserWithUrl(context, Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode("Scan Location") + ")"));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
