/*
 * Drives the app's screens under Robolectric to check the home form, manual entry, the history
 * list and the drawer from end to end. Each test builds a screen through open(), acts on its views
 * as a user would, then checks the intents it started, the latest toast or dialog, and the rows
 * DBHelper holds. The db field reads the same database the screens write, so saves and deletes
 * done through the screens show up in its counts. Most helpers idle the main looper before reading
 * views, because list refreshes, dialogs and flips are queued there rather than applied at once.
 */
package com.galtarix.AadhaarCardReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtarix.AadhaarCardReader.activities.AadhaarDetailManualEntryActivity;
import com.galtarix.AadhaarCardReader.activities.HistoryActivity;
import com.galtarix.AadhaarCardReader.activities.MainActivity;
import com.galtarix.AadhaarCardReader.activities.ShowScannedDataActivity;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.DBHelper;
import com.galtarix.AadhaarCardReader.others.FlipAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen, manual entry, history (list, sort, open, select, delete, share,
 * CSV) and the drawer, each driven through the app's screens. A tall screen keeps every history
 * row on the list at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class HistoryFormsDrawerTest extends AppTestBase {

    /**
     * Built on the test's application, so it sees the rows the screens save and the rows inserted
     * here are the ones HistoryActivity lists; each test starts with no rows, as the counts of 0
     * and 1 below rely on.
     */
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    @Test
    public void homeFillsSavesAndMarksEmailAndOpensHistory() {
        // Stored before MainActivity is created, so the two assertions after open() show the
        // screen fills its fields from storage when it starts.
        storage().setDefaultEmail("old@mail.in");
        storage().setDefaultExtraText("Ward 4");
        Activity home = open(MainActivity.class, null);
        EditText email = (EditText) home.findViewById(R.id.emailEditText);
        EditText extra = (EditText) home.findViewById(R.id.msgEditText);
        assertEquals("old@mail.in", email.getText().toString());
        assertEquals("Ward 4", extra.getText().toString());

        // An incomplete address is still written to storage as typed, but the layout around the
        // field gets the invalid-email background; a complete address brings the normal shape
        // back.
        email.setText("ravi@");
        assertEquals("ravi@", storage().getDefaultEmail());
        assertEquals(R.drawable.invalid_email_shape, background(home.findViewById(R.id.emailEditTextLayout)));
        email.setText("ravi@mail.in");
        assertEquals(R.drawable.shape, background(home.findViewById(R.id.emailEditTextLayout)));
        extra.setText("Ward 7");
        assertEquals("Ward 7", storage().getDefaultExtraText());

        // started() takes the next intent the screen started, so this checks that the history tile
        // opens HistoryActivity.
        home.findViewById(R.id.historyLayout).performClick();
        assertEquals(HistoryActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void manualEntrySavesRecordAndOpensRecordScreen() {
        Activity form = form("123456789012", "ravi kumar", "Mohan", true);
        form.findViewById(R.id.savedetail_button).performClick();

        // The saved record reaches the record screen only as the itemScanData extra; the name's
        // first letter is capitalised, so "ravi kumar" is sent as "Ravi kumar" and the second word
        // keeps its lower case.
        Intent record = started(form);
        assertEquals(ShowScannedDataActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getStringExtra("itemScanData").contains("name=\"Ravi kumar\""));
        Activity screen = open(ShowScannedDataActivity.class, record);
        assertEquals("Ravi kumar", text(screen, R.id.nameText));
        assertEquals(1, db.numberOfRows());
        Cursor row = db.getData();
        row.moveToFirst();
        // The stored row shows the form's rewriting: care-of gets a "C/O : " prefix, gender is
        // stored as "M", and the picked date (month index 0, day 5) is stored as 2000-1-5 with no
        // zero padding.
        assertEquals("123456789012 Ravi kumar M C/O : Mohan 2000-1-5",
                column(row, "uid") + " " + column(row, "name") + " " + column(row, "gender") + " "
                        + column(row, "co") + " " + column(row, "dob"));
    }

    @Test
    public void manualEntryKeepsQuotesAndBracketsAndDropsBlockedCharactersFromPastedText() {
        // Quotes, angle brackets and an ampersand in the name and care-of must survive to both the
        // record screen and the database, which proves the record's markup escaping reads back
        // unchanged.
        Activity form = form("123456789012", "asha \"Rani\" <Patil>", "Mohan & Sons", true);
        EditText house = (EditText) form.findViewById(R.id.house_editText);
        house.setText("12<B> \"Main\"");
        // Unlike the name, the house field drops the characters <, > and " as they are set, so
        // "12<B> \"Main\"" becomes "12B Main".
        assertEquals("12B Main", house.getText().toString());
        form.findViewById(R.id.savedetail_button).performClick();

        Activity screen = open(ShowScannedDataActivity.class, started(form));
        assertEquals("Asha \"Rani\" <Patil>", text(screen, R.id.nameText));
        Cursor row = db.getData();
        row.moveToFirst();
        assertEquals("Asha \"Rani\" <Patil>|C/O : Mohan & Sons|12B Main",
                column(row, "name") + "|" + column(row, "co") + "|" + column(row, "house"));
    }

    @Test
    public void manualEntryRefusesIncompleteForms() {
        // Each case holds the number, name, care-of, whether a date is picked, the field that
        // should show the error and its text; the first number has 11 digits and the fourth name
        // starts with a space.
        Object[][] cases = {
                {"12345678901", "ravi", "Mohan", true, R.id.aadhaarno_editText, "Please Enter Complete & Valid Aadhaar No"},
                {"123456789012", "", "Mohan", true, R.id.name_editText, "Mandatory"},
                {"123456789012", "ravi", "", true, R.id.careof_editText, "Mandatory"},
                {"123456789012", " ravi", "Mohan", true, R.id.name_editText, "Name should not start with space"},
                {"123456789012", "ravi", "Mohan", false, R.id.dob_editText, "Mandatory"},
        };
        for (Object[] c : cases) {
            // Reset so the toast read below is the one this case produced.
            ShadowToast.reset();
            Activity form = form((String) c[0], (String) c[1], (String) c[2], (Boolean) c[3]);
            form.findViewById(R.id.savedetail_button).performClick();
            // String.valueOf turns a missing error into "null", so a field left without an error
            // fails the comparison instead of throwing.
            assertEquals(c[5], String.valueOf(((EditText) form.findViewById((Integer) c[4])).getError()));
            assertEquals("Please fill required field", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // None of the five refused forms may leave a row behind.
        assertEquals(0, db.numberOfRows());
    }

    @Test
    public void historyGroupsByDateSortsByNameAndOpensStoredRecord() {
        Activity history = historyOfThree();
        // Newest scan day first; the two records from the same day share one header, shown on the
        // first row only, with the later scan of that day listed first.
        assertEquals(Arrays.asList("Jan 05,2027: Anil", "Dec 10,2026: Amit", "Zara"), rows(history));
        // The count text follows the number of rows, and becomes singular for a single row.
        assertEquals("3 items", text(history, R.id.itemCount));

        sortBy(history, "Sort by Name");
        // Sorted by name, rows are grouped by first letter and each letter's header appears once.
        assertEquals(Arrays.asList("A: Amit", "Anil", "Z: Zara"), rows(history));
        sortBy(history, "Sort by Date");
        assertEquals(Arrays.asList("Jan 05,2027: Anil", "Dec 10,2026: Amit", "Zara"), rows(history));

        card(history, "Zara").performClick();
        Intent open = started(history);
        assertEquals(ShowScannedDataActivity.class.getName(), open.getComponent().getClassName());
        // The tap sets the flag before the record screen opens, so the stored record is shown
        // rather than saved a second time.
        assertEquals("HistoryActivity", Constants.activityName);
        Activity screen = open(ShowScannedDataActivity.class, open);
        assertEquals("Zara", text(screen, R.id.nameText));
        assertEquals("444455556666", text(screen, R.id.uidText));
        // The row count stays at 3 and the flag is empty again, showing the record screen read and
        // cleared it without inserting.
        assertEquals(3, db.numberOfRows());
        assertEquals("", Constants.activityName);
    }

    @Test
    public void selectionSelectAllAndDeleteAfterYes() {
        Activity history = historyOfThree();
        history.findViewById(R.id.deleteLayout).performClick();
        // With nothing selected, delete only shows a toast and opens no dialog.
        assertEquals("No Item to delete", ShadowToast.getTextOfLatestToast());

        // Captured before the long press so the check below reads the animation on the avatar that
        // was flipped.
        View avatar = row(history, "Amit").findViewById(R.id.userAadharImgParentLayout);
        card(history, "Amit").performLongClick();
        // One queued task is run, so the flip has started; only the long-pressed row, second in
        // date order, shows its selected face.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(avatar.getAnimation() instanceof FlipAnimation);
        assertEquals(Arrays.asList(false, true, false), selectedFaces(history));

        // Select All marks every row and relabels the button; a second tap clears all rows and
        // restores the label.
        history.findViewById(R.id.selectDeselectAllLayout).performClick();
        assertEquals("Deselect All", text(history, R.id.selectDeselectTxt));
        assertEquals(Arrays.asList(true, true, true), selectedFaces(history));
        history.findViewById(R.id.selectDeselectAllLayout).performClick();
        assertEquals("Select All", text(history, R.id.selectDeselectTxt));
        assertEquals(Arrays.asList(false, false, false), selectedFaces(history));

        select(history, "Amit", "Anil");
        history.findViewById(R.id.deleteLayout).performClick();
        yes();
        assertEquals(1, db.numberOfRows());
        // After two deletions and the confirmation, the remaining row is first in its group, so
        // its date header is shown again.
        assertEquals(Arrays.asList("Dec 10,2026: Zara"), rows(history));
        assertEquals("1 item", text(history, R.id.itemCount));
    }

    @Test
    public void deleteWhileSortedByNameKeepsOneHeaderPerLetter() {
        Activity history = historyOfThree();
        sortBy(history, "Sort by Name");
        select(history, "Zara");
        history.findViewById(R.id.deleteLayout).performClick();
        yes();
        // Deleting the only Z record removes its letter header while the A header stays on the
        // first A row only.
        assertEquals(Arrays.asList("A: Amit", "Anil"), rows(history));
    }

    @Test
    public void shareAndExtractCsvOfSelected() throws Exception {
        // A phone with its storage mounted (Robolectric starts with "removed"); Robolectric's
        // default network is connected, as Constants.isNetworkAvailable needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity history = historyOfThree();
        // Before anything is selected, share and CSV each answer with their own toast and start
        // nothing.
        history.findViewById(R.id.shareLayout).performClick();
        assertEquals("Select Item for Share", ShadowToast.getTextOfLatestToast());
        history.findViewById(R.id.extractCSVLayout).performClick();
        assertEquals("Select Item for Extract", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());

        select(history, "Zara", "Anil");
        history.findViewById(R.id.shareLayout).performClick();
        // Share goes through a chooser; chosen() unwraps the send intent inside it.
        Intent share = chosen(started(history));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Name : Zara") && text.contains("Name : Anil") && !text.contains("Amit"));

        history.findViewById(R.id.extractCSVLayout).performClick();
        Intent mail = chosen(started(history));
        assertEquals("text/csv", mail.getType());
        // The subject counts the selected entries, trimmed because the check does not depend on
        // surrounding spaces.
        assertEquals("CSV file - 2 entries", mail.getStringExtra(Intent.EXTRA_SUBJECT).trim());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Date : "));
        // attachedCsv also checks the content URI and the read grant; the file holds a header line
        // and one line per selected record.
        List<String> lines = attachedCsv(mail);
        assertEquals(3, lines.size());
        // The records come in selection order, the Z record first, not in the list's date order.
        assertTrue(lines.get(1).contains("\"444455556666\",\"Zara\""));
        assertTrue(lines.get(2).contains("\"111122223333\",\"Anil\""));

        // A file that cannot be written is reported, not mailed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        history.findViewById(R.id.extractCSVLayout).performClick();
        assertEquals("Unable to create CSV file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void drawerSharesAppLinkAndOpensStorePageOnEveryScreen() {
        List<Class<? extends Activity>> screens = Arrays.asList(MainActivity.class, ShowScannedDataActivity.class,
                HistoryActivity.class, AadhaarDetailManualEntryActivity.class);
        // Every one of the four screens must offer the same drawer items, each with a working
        // handler.
        for (Class<? extends Activity> screen : screens) {
            Activity a = open(screen, null);
            NavigationView nav = (NavigationView) a.findViewById(R.id.nav_view);
            // performIdentifierAction runs the menu item's handler without opening the drawer.
            nav.getMenu().performIdentifierAction(R.id.share_item, 0);
            Intent share = chosen(started(a));
            assertEquals(screen.getSimpleName(), Intent.ACTION_SEND, share.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.galtarix.AadhaarCardReader&hl=en",
                    share.getStringExtra(Intent.EXTRA_TEXT));
            nav.getMenu().performIdentifierAction(R.id.rate_us_item, 0);
            // Rating opens the store page directly with ACTION_VIEW, with no chooser around it,
            // unlike share.
            Intent rate = started(a);
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("market://details?id=com.galtarix.AadhaarCardReader", rate.getDataString());
        }
    }

    // ---- helpers ----

    private Activity form(String number, String name, String careOf, boolean pickDate) {
        // Each call opens a fresh manual-entry screen, so earlier cases cannot leave text or
        // errors behind.
        Activity form = open(AadhaarDetailManualEntryActivity.class, null);
        ((EditText) form.findViewById(R.id.aadhaarno_editText)).setText(number);
        ((EditText) form.findViewById(R.id.name_editText)).setText(name);
        ((EditText) form.findViewById(R.id.careof_editText)).setText(careOf);
        if (pickDate) {
            form.findViewById(R.id.dob_editText).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months are zero-based in the picker, so 0 is January and the record stores month 1.
            picker.updateDate(2000, 0, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the picker's result reach the field before the form is handed back.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return form;
    }

    private Activity historyOfThree() {
        // Three records over two scan days, inserted out of sorted order, so the same-day pair
        // tests a hidden header and the order within a group.
        insert("111122223333", "Anil", "Jan 05,2027 08:00 AM");
        insert("444455556666", "Zara", "Dec 10,2026 09:15 AM");
        insert("777788889999", "Amit", "Dec 10,2026 11:00 AM");
        return open(HistoryActivity.class, null);
    }

    private void insert(String uid, String name, String scanDate) {
        // Only the number, name and scan date vary; every other positional field holds the same
        // fixed value for all three records.
        db.insertAadhaarData(uid, name, "M", "1990", "C/O : Ram", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                "411001", "-", scanDate, "-", "-", "18.5 73.8", "Pune", "session", "-", "-", "");
    }

    /** Each shown row as "header: name", or just the name when its header is hidden. */
    private static List<String> rows(Activity history) {
        ListView list = list(history);
        List<String> rows = new ArrayList<>();
        // Only the list's child views are read, which is why the class asks for a tall screen that
        // keeps all rows laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = (TextView) row.findViewById(R.id.headerText);
            // A row's header is one of two text views; whether it is shown is read from the
            // header's parent, which is hidden when the row is not first in its group.
            if (header == null) {
                header = (TextView) row.findViewById(R.id.userAadharNameTagTxt);
            }
            String name = ((TextView) row.findViewById(R.id.userAadharName)).getText().toString();
            rows.add(((View) header.getParent()).getVisibility() == View.VISIBLE ? header.getText() + ": " + name : name);
        }
        return rows;
    }

    private static List<Boolean> selectedFaces(Activity history) {
        ListView list = list(history);
        List<Boolean> faces = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            faces.add(list.getChildAt(i).findViewById(R.id.userAadharImgSelectedLayout).getVisibility() == View.VISIBLE);
        }
        return faces;
    }

    private static ListView list(Activity history) {
        // Idled first so queued adapter updates are drawn before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) history.findViewById(R.id.listView);
    }

    private static View row(Activity history, String name) {
        ListView list = list(history);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.userAadharName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails naming the row when no visible child carries that name.
        throw new AssertionError("no row " + name);
    }

    private static View card(Activity history, String name) {
        return row(history, name).findViewById(R.id.userAadharItemCardView);
    }

    /** Long press on the first, taps on the others. */
    private static void select(Activity history, String first, String... more) {
        card(history, first).performLongClick();
        for (String name : more) {
            card(history, name).performClick();
        }
        // Idled so the selection changes are drawn before callers read the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sortBy(Activity history, String title) {
        history.findViewById(R.id.sortLayout).performClick();
        // The sort menu is the latest popup window, a ListView whose items are matched by their
        // titles.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                // A null view is enough here, since the item is chosen by its position.
                menu.performItemClick(null, i, i);
            }
        }
    }

    private static void yes() {
        // The positive button of the latest alert confirms the delete; idling lets the deletion
        // and the list refresh finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the screen through creation to resumed; a null intent opens it as the
        // launcher would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent started(Activity activity) {
        // Each call removes the intent it returns, so two calls in a row read two launches in the
        // order they were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    private static Intent chosen(Intent intent) {
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(View view) {
        // Gives the drawable resource the background was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String column(Cursor cursor, String name) {
        // Reads by column name, so the assertions do not depend on the table's column order.
        return cursor.getString(cursor.getColumnIndex(name));
    }
}
