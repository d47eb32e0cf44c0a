/*
 * Robolectric tests for the whole path from Start Scan through the scanner screen to the record
 * screen, and for each action on the record screen. Most tests build an activity, click a view by
 * id and run the main looper. They then take the intent Robolectric recorded as started and answer
 * it with receiveResult, standing in for the scanner, the camera, a mail app or the system
 * permission dialog. Stored data is checked directly in the aadhaar_record table through DBHelper.
 * Each test begins with the city lookup failing fast, AsyncTasks running inline and external
 * storage mounted.
 */
package com.galtarix.AadhaarCardReader;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtarix.AadhaarCardReader.activities.AadhaarDetailManualEntryActivity;
import com.galtarix.AadhaarCardReader.activities.CustomScannerActivity;
import com.galtarix.AadhaarCardReader.activities.MainActivity;
import com.galtarix.AadhaarCardReader.activities.ShowScannedDataActivity;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Start Scan, the scanner screen, the record screen and each of its actions. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndRecordTest extends AppTestBase {

    /**
     * The record screen and the home screen both receive the payload from the
     * PrintLetterBarcodeData tag on, so this prefix is cut off before it reaches the extra.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * A card with every address field and a year of birth; RAVI_LINES and the 14-row list
     * assertion are derived from it.
     */
    private static final String RAVI = XML + "<PrintLetterBarcodeData uid=\"123456789012\" name=\"Ravi Kumar\""
            + " gender=\"M\" yob=\"1985\" co=\"S/O Mohan Kumar\" house=\"12\" street=\"MG Road\" lm=\"Near Temple\""
            + " loc=\"Indiranagar\" vtc=\"Bengaluru\" po=\"Indiranagar\" dist=\"Bangalore\" subdist=\"Bangalore East\""
            + " state=\"Karnataka\" pc=\"560038\"/>";
    /**
     * A second card with dob instead of yob and no lm or subdist, which is why its list shows a
     * DOB row and "Landmark=-".
     */
    private static final String SITA = XML + "<PrintLetterBarcodeData uid=\"987654321098\" name=\"Sita Devi\""
            + " gender=\"F\" dob=\"15/08/1990\" co=\"D/O Ram Prasad\" house=\"4B\" street=\"Park Street\""
            + " loc=\"Salt Lake\" vtc=\"Kolkata\" po=\"Bidhannagar\" dist=\"North 24 Parganas\" state=\"West Bengal\""
            + " pc=\"700091\"/>";
    /**
     * These are the lines that share and copy text must contain, each ending in a newline; the
     * order between them is not checked.
     */
    private static final String[] RAVI_LINES = {"Aadhaar No : 123456789012", "Name : Ravi Kumar",
            "Care Of : S/O Mohan Kumar", "YOB : 1985", "House : 12", "Street : MG Road", "Landmark : Near Temple",
            "Village/Town/City : Bengaluru", "District : Bangalore", "State : Karnataka", "Pincode : 560038"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void quietDevice() {
        // The city lookup runs at once and fails fast instead of reaching the network.
        System.setProperty("geocode.base.url", "http://127.0.0.1:9");
        // Each AsyncTask runs on the calling thread, so the stored row and the failed lookup are
        // finished when setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The CSV export and the photo writes go to external storage, which needs to report
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void clearLookup() {
        System.clearProperty("geocode.base.url");
    }

    // ---- Start Scan

    @Test
    public void startScanOpensScannerAndOnlyAnAadhaarResultOpensTheRecord() {
        shadowOf(app).grantPermissions(CAMERA);
        // Once activity resolution is checked, the external scan action has no handler, so Start
        // Scan falls back to CustomScannerActivity.
        deviceWithoutQrDroid();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        IntentForResult scan = startScan(home);
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The built-in scanner is started for result with this code; receiveResult below replays
        // the result under the same code.
        assertEquals(49374, scan.requestCode);
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, scanned(RAVI));
        Intent record = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowScannedDataActivity.class.getName(), record.getComponent().getClassName());
        // The record screen gets the payload without the XML declaration.
        assertEquals(RAVI.substring(XML.length()), record.getStringExtra("itemScanData"));

        // A result that is not an Aadhaar payload opens nothing and only shows a toast.
        shadowOf(home).receiveResult(startScan(home).intent, Activity.RESULT_OK, scanned("https://example.com/ticket/42"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please scan properly!", ShadowToast.getTextOfLatestToast());

        shadowOf(home).receiveResult(startScan(home).intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The cancelled scan adds no toast of its own, so the count stays at the one from the bad
        // payload.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void qrDroidScanOpensTheRecordAndACancelledOneDoesNothing() {
        shadowOf(app).grantPermissions(CAMERA);
        // Without deviceWithoutQrDroid every intent counts as started, so the home screen uses the
        // external scan action with request code 4.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentForResult scan = startScan(home);
        assertEquals("la.droid.qr.scan", scan.intent.getAction());
        assertEquals(4, scan.requestCode);
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(home).getNextStartedActivity());
        // In this path the result comes in the la.droid.qr.result extra, with the XML declaration
        // still included.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("la.droid.qr.result", RAVI));
        assertEquals(ShowScannedDataActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startScanWithoutCameraAsksForItAndTheGrantOpensTheScanner() {
        deviceWithoutQrDroid();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The location request made when the screen is created comes first and is denied here, so
        // the camera request is the only one left.
        answerPermissionRequest(home, false, ACCESS_FINE_LOCATION);
        home.findViewById(R.id.startScanLayout).performClick();
        idle();
        // Granting the camera opens the scanner straight away, with no second tap on Start Scan.
        answerPermissionRequest(home, true, CAMERA);
        IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
    }

    // ---- scanner screen

    @Test
    public void scannerTorchTogglesAndLinksOpenStoreAndManualEntry() {
        // A camera flash is declared on the device before the scanner is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Activity scanner = openScanner();
        View torch = scanner.findViewById(R.id.flashImg);
        // Each background is identified by the drawable resource it was created from, and every
        // tap switches it between off and on.
        assertEquals(R.drawable.flash_off, backgroundOf(torch));
        torch.performClick();
        assertEquals(R.drawable.flash_on, backgroundOf(torch));
        torch.performClick();
        assertEquals(R.drawable.flash_off, backgroundOf(torch));

        View plugin = scanner.findViewById(R.id.top_text);
        assertTrue(plugin.isShown());
        plugin.performClick();
        Intent store = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=la.droid.qr&hl=en", store.getDataString());
        // Following the store link also finishes the scanner, so a fresh scanner is opened for the
        // manual-entry link.
        assertTrue(scanner.isFinishing());

        scanner = openScanner();
        scanner.findViewById(R.id.bottom_text).performClick();
        assertEquals(AadhaarDetailManualEntryActivity.class.getName(),
                shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- record screen

    @Test
    public void recordScreenListsTheCardAndStoresOneRowForTheSession() throws Exception {
        // The stored row copies lat_long when the screen opens, so it is set first.
        Constants.lat_long = "12.9716 77.5946";
        Activity record = record(RAVI).get();

        assertEquals("Ravi Kumar", textOf(record, R.id.nameText));
        assertEquals("123456789012", textOf(record, R.id.uidText));
        assertEquals("S/O Mohan Kumar", textOf(record, R.id.soText));
        // Always 14 rows in a fixed order; the two Extra Info rows come last and start empty.
        assertEquals(Arrays.asList("Gender=M", "YOB=1985", "House=12", "Street=MG Road", "Landmark=Near Temple",
                "Area/Locality/Sector=Indiranagar", "Village/Town/City=Bengaluru", "Post Office=Indiranagar",
                "District=Bangalore", "Sub-District=Bangalore East", "State=Karnataka", "Pincode=560038",
                "Extra Info 1=", "Extra Info 2="), rows(record));

        List<ContentValues> stored = storedRows();
        assertEquals(1, stored.size());
        ContentValues row = stored.get(0);
        assertEquals("Ravi Kumar", row.getAsString("name"));
        // Each row is tagged with the current app session value, which the CSV export later
        // selects on.
        assertEquals(Constants.appSessionDateTime, row.getAsString("appSessionDateTime"));
        assertEquals("12.9716 77.5946", row.getAsString("latlong"));
        assertScannedNow(row);
        // The badge counts only rows from the current session: one here.
        assertEquals("1", textOf(record, R.id.csv_count));
    }

    @Test
    public void aRecordThatCouldNotBeReadIsNotStored() {
        // The attribute quote is never closed, so parsing fails; a toast is shown and no row is
        // written.
        record("<PrintLetterBarcodeData uid=\"4567123 name=Anita");
        assertEquals("We are unable to parse your data, Please enter data manually!", ShadowToast.getTextOfLatestToast());
        assertTrue(storedRows().isEmpty());
    }

    // ---- share and copy

    @Test
    public void shareSendsTheRecordTextToTheSavedEmail() {
        // The saved default email becomes the only EXTRA_EMAIL recipient.
        storage().setDefaultEmail("desk@example.com");
        Activity record = record(RAVI).get();
        record.findViewById(R.id.shareLayout).performClick();
        Intent chooser = shadowOf(record).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertArrayEquals(new String[]{"desk@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertHoldsRavi(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsTheRecordTextOnTheClipboard() {
        Activity record = record(RAVI).get();
        record.findViewById(R.id.copyLayout).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertHoldsRavi(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withNothingSavedShareAndCsvMailsCarryNoNullText() {
        // Nothing is saved here, so both mails are expected to fall back to an empty recipient and
        // text with no null in it.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity record = record(RAVI).get();
        record.findViewById(R.id.shareLayout).performClick();
        record.findViewById(R.id.sendCSVLayout).performClick();
        // Takes the two started intents in click order, share first and then CSV, and checks the
        // same defaults on both.
        for (int i = 0; i < 2; i++) {
            Intent mail = shadowOf(record).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Date : "));
            assertFalse(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("null"));
            assertArrayEquals(new String[]{""}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }
    }

    // ---- CSV of the session

    @Test
    public void sendCsvMailsOnlyThisSessionsScansThenStartsANewSession() throws Exception {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        deviceWithoutQrDroid();
        ActivityController<? extends Activity> controller = record(RAVI);
        Activity record = controller.get();
        record.findViewById(R.id.sendCSVLayout).performClick();
        // A RESULT_OK from the mail app ends the session: the badge drops to 0 and the next tap
        // finds nothing to export.
        shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Cleared so that the assertNull below sees only what the second tap starts.
        shadowOf(app).clearNextStartedActivities();
        assertEquals("0", textOf(record, R.id.csv_count));
        record.findViewById(R.id.sendCSVLayout).performClick();
        assertEquals("No current scan record for extract CSV", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(record).getNextStartedActivity());

        // Two more scans fall in the new session.
        scanMore(controller, RAVI);
        scanMore(controller, SITA);
        record.findViewById(R.id.sendCSVLayout).performClick();
        IntentForResult mail = shadowOf(record).getNextStartedActivityForResult();
        // The CSV mail is started for result with code 5, the code whose OK result reset the
        // session above.
        assertEquals(5, mail.requestCode);
        Intent send = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("CSV file - 2 entries"));
        List<String> lines = attachedCsv(send);
        // One header line plus one line per scan in this session, newest first with S.No counting
        // from 1; the first session's row is left out.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("S.No, Aadhaar No, Name,"));
        assertTrue(lines.get(1), lines.get(1).startsWith("1,\"987654321098\",\"Sita Devi\","));
        assertTrue(lines.get(2), lines.get(2).startsWith("2,\"123456789012\",\"Ravi Kumar\","));
        // Starting a new session deletes nothing: all three rows stay in the table.
        assertEquals(3, storedRows().size());
    }

    @Test
    public void sendCsvStillMailsWhenTheBadgeShows99Plus() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ActivityController<? extends Activity> controller = record(RAVI);
        // Each insert-select doubles the rows and copies their session value, so seven rounds turn
        // 1 row into 128.
        for (int i = 0; i < 7; i++) {
            new DBHelper(app).getWritableDatabase().execSQL("insert into aadhaar_record (uid, name, appSessionDateTime)"
                    + " select uid, name, appSessionDateTime from aadhaar_record");
        }
        // Pause and resume make the screen count again, and any count above 99 shows as "99+".
        Activity record = controller.pause().resume().get();
        assertEquals("99+", textOf(record, R.id.csv_count));
        record.findViewById(R.id.sendCSVLayout).performClick();
        IntentForResult mail = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(5, mail.requestCode);
        // The cap only affects the badge: the CSV still holds 128 data lines plus the header.
        assertEquals(129, attachedCsv(mail.intent.getParcelableExtra(Intent.EXTRA_INTENT)).size());
    }

    // ---- holder photo

    @Test
    public void holderPhotoIsStoredForTheNumberAndShownAgain() {
        Activity record = record(RAVI).get();
        record.findViewById(R.id.aadhaarLogo).performClick();
        // The camera is not granted in this test, so tapping the photo first asks for it.
        answerPermissionRequest(record, true, CAMERA);
        IntentForResult camera = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent uses request code 2, and the photo comes back as a Bitmap in the
        // "data" extra.
        assertEquals(2, camera.requestCode);

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Saving the photo asks for storage permission only after the picture is taken.
        answerPermissionRequest(record, true, WRITE_EXTERNAL_STORAGE);

        // DBHelper keeps the saved file path per Aadhaar number, and the file must not be empty.
        File stored = new File(new DBHelper(app).getAadhaarPhoto("123456789012"));
        assertTrue(stored.getPath(), stored.length() > 0);
        // The file sits exactly one folder below the external storage root.
        assertEquals(Environment.getExternalStorageDirectory(), stored.getParentFile().getParentFile());
        // Opening the same card again shows the stored photo, recognized by its 40-pixel width.
        assertEquals(40, shownPhotoWidth(record(RAVI).get()));
    }

    @Test
    public void aNumberStoredWithoutAPhotoPathIsListedAndStoredAgain() {
        new DBHelper(app).getWritableDatabase().execSQL("insert into aadhaar_record (uid, name) values (?, ?)",
                new Object[]{"123456789012", "Ravi Kumar"});
        Activity record = record(RAVI).get();
        // An older row with no photo path for the same number does not stop the new scan from
        // being listed and stored as a second row.
        assertEquals(14, rows(record).size());
        assertEquals(2, storedRows().size());
    }

    @Test
    public void photosOfTwoHoldersTakenInTheSameMinuteStayApart() {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        deviceWithoutQrDroid();
        ActivityController<? extends Activity> controller = record(RAVI);
        // Both permissions are already granted, so takePhoto needs no dialog answers; the widths
        // 40 and 50 tell the two photos apart.
        takePhoto(controller.get(), 40);
        scanMore(controller, SITA);
        takePhoto(controller.get(), 50);
        // Each card shows its own photo even though both were taken within the same minute.
        assertEquals(40, shownPhotoWidth(record(RAVI).get()));
        assertEquals(50, shownPhotoWidth(record(SITA).get()));
    }

    // ---- map

    @Test
    public void mapShowsTheScanPositionOrSaysItIsMissing() {
        Constants.lat_long = "12.9716 77.5946";
        Activity record = record(RAVI).get();
        record.findViewById(R.id.locationImage).performClick();
        Intent map = shadowOf(record).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The space-separated lat_long becomes a comma-separated geo URI.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:12.9716,77.5946"));

        Constants.lat_long = "";
        record = record(RAVI).get();
        record.findViewById(R.id.locationImage).performClick();
        // An empty lat_long starts no map and shows a toast.
        assertNull(shadowOf(record).getNextStartedActivity());
        assertEquals("Location not Found", ShadowToast.getTextOfLatestToast());
    }

    // ---- extra info

    @Test
    public void extraInfoIsShownAndStoredAndABlankOneIsRefused() {
        ActivityController<? extends Activity> controller = record(RAVI);
        Activity record = controller.get();
        int count = rows(record).size();
        // count - 2 and count - 1 are the Extra Info 1 and Extra Info 2 rows, the last two in the
        // list.
        submit(openExtraInfo(record, count - 2), "Gate 3");
        assertEquals("Extra Info 1=Gate 3", rows(record).get(count - 2));
        assertEquals("Gate 3", storedRows().get(0).getAsString("extra_information_1"));

        Dialog second = openExtraInfo(record, count - 1);
        // Text that is only whitespace is refused: the dialog stays open and neither the list nor
        // the row changes.
        submit(second, "  ");
        assertEquals("Please enter info", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isShowing());
        assertEquals("Extra Info 2=", rows(record).get(count - 1));
        assertEquals("", storedRows().get(0).getAsString("extra_information_2"));
        submit(second, "Gate 3");
        assertFalse(second.isShowing());
        assertEquals("Extra Info 2=Gate 3", rows(record).get(count - 1));
        assertEquals("Gate 3", storedRows().get(0).getAsString("extra_information_2"));

        Dialog third = openExtraInfo(record, count - 1);
        ((EditText) third.findViewById(R.id.extraInfoMessageEditText)).setText("Gate 4");
        // Back needs both a down and an up event; it closes the dialog without saving the typed
        // text.
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(third.isShowing());
        assertEquals("Gate 3", storedRows().get(0).getAsString("extra_information_2"));
        // A dialog still open when the screen is recreated closes instead of stopping the app.
        openExtraInfo(record, count - 1);
        // A dialog still open when the activity is recreated must not come back under its fragment
        // tag.
        controller.recreate();
        idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("ExtraInfoDialog"));
    }

    // ---- scan more

    @Test
    public void scanMoreShowsTheNextCardAndAddsASecondRow() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        deviceWithoutQrDroid();
        ActivityController<? extends Activity> controller = record(RAVI);
        // The screen has been open for an hour when the next card is scanned.
        ((Calendar) ReflectionHelpers.getField(controller.get(), "mCalendar")).add(Calendar.HOUR, -1);
        scanMore(controller, SITA);
        Activity record = controller.get();
        assertEquals("Sita Devi", textOf(record, R.id.nameText));
        assertEquals("987654321098", textOf(record, R.id.uidText));
        List<String> rows = rows(record);
        assertEquals(14, rows.size());
        // With a dob card the second row becomes DOB instead of YOB, and the missing landmark
        // shows as "-".
        assertEquals("DOB=15/08/1990", rows.get(1));
        assertEquals("Landmark=-", rows.get(4));
        assertEquals(2, storedRows().size());
        assertEquals("Sita Devi", storedRows().get(1).getAsString("name"));
        assertScannedNow(storedRows().get(1));
        assertEquals("2", textOf(record, R.id.csv_count));
    }

    // ---- helpers

    private static void idle() {
        // Runs the tasks already due on the main looper, such as work posted by click handlers,
        // without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started activities must resolve, as on a phone that has no QR Droid app. */
    private void deviceWithoutQrDroid() {
        // Starting an intent that no activity resolves now fails; the three handlers below keep
        // permission requests, the chooser and image capture working, while the external scan
        // action stays unresolved.
        shadowOf(app).checkActivities(true);
        systemActivity(app.getPackageManager().getPermissionControllerPackageName(), PackageManager.ACTION_REQUEST_PERMISSIONS);
        systemActivity("android", Intent.ACTION_CHOOSER);
        systemActivity("com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE);
    }

    private void systemActivity(String pkg, String action) {
        // A made-up component in the given package, registered only so the action resolves.
        ComponentName handler = new ComponentName(pkg, pkg + ".Handler");
        IntentFilter filter = new IntentFilter(action);
        // An implicit startActivity call resolves only through filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** The next started activity is the system's permission dialog for these; the user answers it. */
    private void answerPermissionRequest(Activity activity, boolean grant, String... permissions) {
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertArrayEquals(permissions, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Exactly one request must be pending, so a stray second dialog fails the test here.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Later helpers read the next started activity, so the answered request must not stay in
        // the queue.
        shadowOf(app).clearNextStartedActivities();
        if (grant) {
            // The grant is recorded before the result is delivered, so a permission check the
            // activity makes in its callback agrees with the answer.
            shadowOf(app).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result is replayed in the extras format the framework uses, so the activity's
        // permission callback receives it as if from the real dialog.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static void takePhoto(Activity record, int width) {
        // Assumes the camera is already granted, so the next intent started for result is the
        // capture intent and not a permission dialog.
        record.findViewById(R.id.aadhaarLogo).performClick();
        Bitmap photo = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    private static int shownPhotoWidth(Activity record) {
        ImageView shown = (ImageView) record.findViewById(R.id.aadhaarLogo);
        return ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth();
    }

    private static Intent scanned(String contents) {
        // The built-in scanner returns its text in the SCAN_RESULT extra.
        return new Intent().putExtra("SCAN_RESULT", contents);
    }

    private IntentForResult startScan(Activity home) {
        home.findViewById(R.id.startScanLayout).performClick();
        idle();
        IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        // Cleared so that each test's getNextStartedActivity sees only what the replayed result
        // starts.
        shadowOf(app).clearNextStartedActivities();
        return scan;
    }

    private Activity openScanner() {
        Activity scanner = Robolectric.buildActivity(CustomScannerActivity.class,
                new Intent(app, CustomScannerActivity.class)).setup().get();
        // Runs anything the scanner posts with a delay of up to three seconds before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return scanner;
    }

    private static int backgroundOf(View view) {
        // Gives the resource id the background drawable was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Opens the record screen as Start Scan does. */
    private ActivityController<? extends Activity> record(String payload) {
        Intent intent = new Intent(app, ShowScannedDataActivity.class)
                .putExtra("itemScanData", payload.substring(payload.indexOf("<PrintLetterBarcodeData")));
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(ShowScannedDataActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Scan more: the scanner's result comes back, and the singleTop screen takes the intent it started. */
    private static void scanMore(ActivityController<? extends Activity> controller, String payload) {
        Activity record = controller.get();
        // The continue control starts the built-in scanner for result, and its result starts
        // ShowScannedDataActivity again.
        record.findViewById(R.id.continueLayout).performClick();
        idle();
        IntentForResult scan = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(record).receiveResult(scan.intent, Activity.RESULT_OK, scanned(payload));
        Intent next = shadowOf(record).getNextStartedActivity();
        assertEquals(ShowScannedDataActivity.class.getName(), next.getComponent().getClassName());
        // The screen is singleTop, so the new intent goes to the same instance through the
        // controller, with pause and resume around it as the framework does.
        controller.pause().newIntent(next).resume();
        idle();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The record's rows as "tag=value", as the list shows them. */
    private static List<String> rows(Activity record) {
        ListView list = (ListView) record.findViewById(R.id.dataListView);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Only the tag is trimmed, so a value's own spacing stays as shown.
            rows.add(((TextView) row.findViewById(R.id.scanTag)).getText().toString().trim() + "="
                    + ((TextView) row.findViewById(R.id.scanName)).getText());
        }
        return rows;
    }

    /** Taps Edit on the row; the dialog it shows. */
    private static Dialog openExtraInfo(Activity record, int position) {
        ListView list = (ListView) record.findViewById(R.id.dataListView);
        list.getAdapter().getView(position, null, list).findViewById(R.id.editBtn).performClick();
        idle();
        // The dialog opened by the Edit button is the newest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void submit(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.extraInfoMessageEditText)).setText(text);
        dialog.findViewById(R.id.submitLayout).performClick();
        idle();
    }

    private List<ContentValues> storedRows() {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = new DBHelper(app).getReadableDatabase()
                .rawQuery("select * from aadhaar_record order by uniqueid", null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    private static void assertScannedNow(ContentValues row) throws Exception {
        // scan_date is stored as month abbreviation, day, year and 12-hour time with no seconds,
        // parsed in the default locale.
        long scanned = new SimpleDateFormat("MMM dd,yyyy hh:mm a").parse(row.getAsString("scan_date")).getTime();
        // A two-minute window allows for the lost seconds and for a minute boundary being crossed
        // during the test.
        assertTrue(row.getAsString("scan_date"), Math.abs(System.currentTimeMillis() - scanned) < 120_000);
    }

    private static void assertHoldsRavi(String text) {
        for (String line : RAVI_LINES) {
            // Each expected line must end in a newline, so the text has to end with one after its
            // last line as well.
            assertTrue(line + " in:\n" + text, text.contains(line + "\n"));
        }
    }
}
