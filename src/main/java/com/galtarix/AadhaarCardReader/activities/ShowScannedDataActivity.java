/*
 * Shows one scanned identity record that arrives as XML text and lets the user act on it.
 * parseXMLData reads the attributes of each PrintLetterBarcodeData element into string fields,
 * fills the header text views and the list adapter's rows, and, unless the screen was opened from
 * history, stores the record in the database and starts AsyncTaskRunner to fill in a city name.
 * The buttons share or copy the record as text, mail a CSV of the current session's records, take
 * a holder photo, open a map, or scan again. A new scan comes back through onActivityResult and is
 * handed on with the XML to Constants.openActivity for this same class, and onNewIntent re-parses
 * XML that reaches a reused instance. Static fields in Constants (activityName,
 * activityNameForShare, lat_long, sessionUidArrayList, appSessionDateTime) carry state between
 * this screen and others. Permission prompts park the pending action in cameraPermissionFor or
 * storagePermissionFor so that onRequestPermissionsResult can resume it.
 */
package com.galtarix.AadhaarCardReader.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtarix.AadhaarCardReader.R;
import com.galtarix.AadhaarCardReader.adapter.ScanDataAdapter;
import com.galtarix.AadhaarCardReader.application.QRApp;
import com.galtarix.AadhaarCardReader.models.ScanDataItem;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.DBHelper;
import com.galtarix.AadhaarCardReader.others.GetLocationClass;
import com.galtarix.AadhaarCardReader.others.SharedStorage;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implements both listener interfaces so that drawer item taps and taps on the six views
 * registered in init all reach this one instance.
 */
public class ShowScannedDataActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public static final String TAG = "ShowScannedDataActivity";
    /**
     * REQUEST_CAMERA and REQUEST_WRITE_EXTERNAL_STORAGE tell the two permission prompts apart in
     * onRequestPermissionsResult. They are a separate channel from the activity-result codes 2, 4,
     * 5 and 12345 that startActivityForResult uses.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    ListView scandataListView;
    /**
     * Backing list for scanDataAdapter. It is changed in place and then notifyDataSetChanged is
     * called. onNewIntent clears it before parsing, so a reused screen shows only the newest
     * record.
     */
    List<ScanDataItem> scanDataItemList;
    ScanDataAdapter scanDataAdapter;
    /**
     * csvCount shows how many database rows carry the current session key
     * Constants.appSessionDateTime. sendCSV also reads this label's text into the mail subject and
     * body.
     */
    TextView nameText, uidText, soText, csvCount;

    ImageView locationImageView, aadhaarLogoImageView;
    RelativeLayout shareLayout, sendCSVLayout, copyLayout, continueLayout, csvCountLayout;
    Calendar mCalendar;
    /**
     * Pattern gives an abbreviated month, a two-digit day, the year, and 12-hour time with an
     * am/pm marker. parseXMLData uses it to stamp each scan, so init must create it before the
     * first parse.
     */
    SimpleDateFormat _dateTimeFormat;
    /**
     * Held in a field so that a storage permission granted after the photo was taken can still
     * save the bitmap from onRequestPermissionsResult.
     */
    Bitmap imageBitmap;
    DBHelper aadhaarDBHelper;
    CoordinatorLayout coordinatorLayout;
    String currentDateTimeString = "";
    /**
     * uniqueId comes from a uniqueid attribute in the XML, when one is present. globalUniqueId is
     * also set there, is public and static so other classes can read it, and is overwritten by
     * insertDataIntoSQLite with the newest database id.
     */
    int uniqueId;
    public static int globalUniqueId;

    /**
     * A dash marks a field the XML did not fill. The two extra-information fields start empty
     * instead, matching the parser, which turns a dash in those two attributes into an empty
     * string.
     */
    String uid = "-", name = "-", gender = "-", yob = "-", co = "-",
            house = "-", street = "-", lm = "-", loc = "-", vtc = "-",
            po = "-", dist = "-", subdist = "-", state = "-", pc = "-",
            dob = "-", current_date_time = "-", extra_text = "-", powered_by = "-",
            latlong = "-", location = "-", extra_information_1 = "", extra_information_2 = "", aadhaar_image_path = "-";
    String mCurrentPhotoPath;
    /**
     * Filled by AsyncTaskRunner on a background thread after the record is inserted. The share and
     * copy actions and the next insert read whatever value it holds at that moment.
     */
    String cityName = "";

    SharedStorage sharedStorage;

    boolean checkForFile = true;

    /**
     * Kept as a field so the finally block in sendCSV can still build the share URI after the try
     * block has ended.
     */
    File csvFile;
    /**
     * cameraPermissionFor holds "CapturePhoto" or "ScanMore", and storagePermissionFor holds "CSV"
     * or "Image". They name the action to resume once the matching permission is granted.
     */
    String cameraPermissionFor = "";
    String storagePermissionFor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showscanneddata);

        sharedStorage = SharedStorage.getInstance(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        addToolBarNav();

        init();
    }

    /**
     * Makes the toolbar the action bar and links the drawer to a toggle. syncState keeps the
     * toggle icon in step with whether the drawer is open. Navigation item taps go to
     * onNavigationItemSelected.
     */
    public void addToolBarNav() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Finds every view before parsing, because parseXMLData writes straight into uidText, nameText
     * and soText. The adapter is attached before parsing so the rows appear once parseXMLData
     * notifies it. Layout sizing for the current orientation comes last.
     */
    public void init() {
        aadhaarDBHelper = new DBHelper(this);

        nameText = (TextView) findViewById(R.id.nameText);
        uidText = (TextView) findViewById(R.id.uidText);
        csvCount = (TextView) findViewById(R.id.csv_count);
        // Shows the uncapped session row count here. onResume runs right after onCreate and
        // replaces it with a value capped at "99+".
        Log.v("csv count", "333/" + aadhaarDBHelper.numberOfRowsCSV(Constants.appSessionDateTime));
        csvCount.setText("" + aadhaarDBHelper.numberOfRowsCSV(Constants.appSessionDateTime));
        soText = (TextView) findViewById(R.id.soText);

        // A TextView only scrolls a marquee while it is selected, so these calls start the scroll
        // for views the layout sets to marquee ellipsizing.
        nameText.setSelected(true);
        soText.setSelected(true);

        locationImageView = (ImageView) findViewById(R.id.locationImage);
        aadhaarLogoImageView = (ImageView) findViewById(R.id.aadhaarLogo);

        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        sendCSVLayout = (RelativeLayout) findViewById(R.id.sendCSVLayout);
        copyLayout = (RelativeLayout) findViewById(R.id.copyLayout);
        continueLayout = (RelativeLayout) findViewById(R.id.continueLayout);
        csvCountLayout = (RelativeLayout) findViewById(R.id.csvCountLayout);

        aadhaarLogoImageView.setOnClickListener(this);
        locationImageView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        sendCSVLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        continueLayout.setOnClickListener(this);

        mCalendar = Calendar.getInstance();
        _dateTimeFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
        scandataListView = (ListView) findViewById(R.id.dataListView);

        scanDataItemList = new ArrayList<>();
        scanDataAdapter = new ScanDataAdapter(getApplicationContext(), this, scanDataItemList);
        scandataListView.setAdapter(scanDataAdapter);

        // The XML travels in the "itemScanData" extra. With no extras or no such key, nothing is
        // parsed and the list stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String data = bundle.getString("itemScanData");
            Log.v("data", "data Comes =  " + data);
            if(data != null) {
                parseXMLData(data.trim());
            }
        }

        // Sizes the buttons for the orientation at creation. onConfigurationChanged repeats this
        // for rotations the activity handles without being recreated.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortrait();
            Log.e("Activity", "Portrait");
        }else{
            initLandscape();
            Log.e("Activity", "Landscape");
        }
    }

    /**
     * Sizes the four action buttons as percentages of the values Constants.getScreenWidth and
     * getScreenHeight return, using integer division. For example, on a width of 1080, 23 percent
     * gives 24840/100 = 248 and 32 percent gives 34560/100 = 345. Only csvCountLayout gets
     * setLayoutParams; the other params objects are changed in place.
     */
    public void initPortrait(){
        /* Portrait */
        RelativeLayout.LayoutParams shareLayoutParamsP = (RelativeLayout.LayoutParams)shareLayout.getLayoutParams();
        shareLayoutParamsP.width = ((23 * Constants.getScreenWidth(this)) / 100);
        shareLayoutParamsP.height = ((100 * Constants.getScreenHeight(this)) / 100);

        RelativeLayout.LayoutParams sendCSVLayoutParamsP = (RelativeLayout.LayoutParams)sendCSVLayout.getLayoutParams();
        sendCSVLayoutParamsP.width = ((23 * Constants.getScreenWidth(this)) / 100);
        sendCSVLayoutParamsP.height = ((100 * Constants.getScreenHeight(this)) / 100);

        RelativeLayout.LayoutParams copyLayoutParamsP = (RelativeLayout.LayoutParams)copyLayout.getLayoutParams();
        copyLayoutParamsP.width = ((23 * Constants.getScreenWidth(this)) / 100);
        copyLayoutParamsP.height = ((100 * Constants.getScreenHeight(this)) / 100);

        RelativeLayout.LayoutParams continueLayoutParamsP = (RelativeLayout.LayoutParams)continueLayout.getLayoutParams();
        continueLayoutParamsP.width = ((32 * Constants.getScreenWidth(this)) / 100);
        continueLayoutParamsP.height = ((100 * Constants.getScreenHeight(this)) / 100);

        RelativeLayout.LayoutParams csvCountLayoutParamsP = (RelativeLayout.LayoutParams)csvCountLayout.getLayoutParams();
        csvCountLayoutParamsP.rightMargin = ((2 * Constants.getScreenWidth(this)) / 100);
        // Half of one percent of the height. For example, a height of 1920 gives 1920/100 = 19,
        // then 19/2 = 9.
        csvCountLayoutParamsP.topMargin = ((((1 * Constants.getScreenHeight(this)) / 100))/2);
        csvCountLayout.setLayoutParams(csvCountLayoutParamsP);
    }

    /**
     * Uses the same button percentages as portrait. The count badge gets wider offsets: 5 percent
     * of the width on the right and a full 1 percent of the height on top.
     */
    public void initLandscape(){
        /* Landscape */
        RelativeLayout.LayoutParams shareLayoutParamsL = (RelativeLayout.LayoutParams)shareLayout.getLayoutParams();
        shareLayoutParamsL.width = ((23 * Constants.getScreenWidth(this)) / 100);
        shareLayoutParamsL.height = ((100 * Constants.getScreenHeight(this)) / 100);

        RelativeLayout.LayoutParams sendCSVLayoutParamsL = (RelativeLayout.LayoutParams)sendCSVLayout.getLayoutParams();
        sendCSVLayoutParamsL.width = ((23 * Constants.getScreenWidth(this)) / 100);
        sendCSVLayoutParamsL.height = ((100 * Constants.getScreenHeight(this)) / 100);

        RelativeLayout.LayoutParams copyLayoutParamsL = (RelativeLayout.LayoutParams)copyLayout.getLayoutParams();
        copyLayoutParamsL.width = ((23 * Constants.getScreenWidth(this)) / 100);
        copyLayoutParamsL.height = ((100 * Constants.getScreenHeight(this)) / 100);

        RelativeLayout.LayoutParams continueLayoutParamsL = (RelativeLayout.LayoutParams)continueLayout.getLayoutParams();
        continueLayoutParamsL.width = ((32 * Constants.getScreenWidth(this)) / 100);
        continueLayoutParamsL.height = ((100 * Constants.getScreenHeight(this)) / 100);

        RelativeLayout.LayoutParams csvCountLayoutParamsL = (RelativeLayout.LayoutParams)csvCountLayout.getLayoutParams();
        csvCountLayoutParamsL.rightMargin = ((5 * Constants.getScreenWidth(this)) / 100);
        csvCountLayoutParamsL.topMargin = ((1 * Constants.getScreenHeight(this)) / 100);
        csvCountLayout.setLayoutParams(csvCountLayoutParamsL);
    }

    /**
     * Turns the scanned XML into field values, header text and list rows. A successful fresh scan
     * is then stored and location lookup starts; a scan opened from history is only displayed. Any
     * exception leaves parsed false, so a partly read scan is shown but never inserted.
     */
    public void parseXMLData(String xmlData) {

        // For example, name="A & B" becomes name="A and B" before parsing, while "&amp;" and
        // "&#38;" are left unchanged for the parser to decode.
        String stringToParse;

        // A bare '&' is read as "and"; the escapes that a value's markup characters need are kept.
        if (xmlData.contains("&"))
            stringToParse = xmlData.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+);)", "and");
        else
            stringToParse = xmlData;

        // Each parse takes a fresh timestamp. It becomes the scan date stored in the database and
        // the date used in share and copy text.
        mCalendar = Calendar.getInstance();
        currentDateTimeString = _dateTimeFormat.format(mCalendar.getTime());
        boolean parsed = false;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Turns off DTD validation; only well-formedness is checked.
            dbf.setValidating(false);
            DocumentBuilder db = dbf.newDocumentBuilder();

            // The string is encoded to UTF-8 bytes, which the parser reads by default when the
            // text has no encoding declaration, so non-ASCII names survive.
            Document doc = db.parse(new ByteArrayInputStream(stringToParse.getBytes("utf-8")));
            // If the text has no PrintLetterBarcodeData element, the loop adds no rows but parsed
            // still becomes true, so the insert runs with every field still at its default.
            NodeList nlRecords = doc.getElementsByTagName("PrintLetterBarcodeData");

            int num = nlRecords.getLength();

            for (int i = 0; i < num; i++) {
                Element node = (Element) nlRecords.item(i);
                System.out.println("List attributes for node: " + node.getNodeName());
                NamedNodeMap attributes = node.getAttributes();
                int numAttrs = attributes.getLength();
                for (int j = 0; j < numAttrs; j++) {
                    Attr attr = (Attr) attributes.item(j);
                    String attrName = attr.getNodeName();
                    String attrValue = attr.getNodeValue();
                    System.out.println("Found attribute: " + attrName
                            + " with value: " + attrValue);
                    // Both an empty value and the literal text "null" become a dash, so the
                    // display and database never hold an empty core field.
                    if (attrValue.equals("") || attrValue == null || attrValue.equals("null")) {
                        attrValue = "-";
                        System.out.println("Found attribute: " + attrName
                                + " with value: " + attrValue);
                    }


                    // The two extra-information values go back to empty instead of a dash, so
                    // their list rows start blank.
                    if ((attrName.equals("extra_information_1") && attrValue.equals("-")) || (attrName.equals("extra_information_2") && attrValue.equals("-"))) {
                        attrValue = "";
                    }

                    // A uniqueid value that is not a number makes parseInt throw. The catch-all
                    // then leaves parsed false, and the record is not stored.
                    if (attrName.equals("uniqueid")) {
                        uniqueId = Integer.parseInt(attrValue);
                        globalUniqueId = Integer.parseInt(attrValue);
                        Log.v("uniqueId", "---" + uniqueId);
                    } else if (attrName.equals("uid")) {
                        uidText.setText(attrValue);
                        uid = attrValue;
                    } else if (attrName.equals("name")) {
                        nameText.setText(attrValue);
                        name = attrValue;
                    } else if (attrName.equals("gender")) {
                        gender = attrValue;
                    } else if (attrName.equals("yob")) {
                        yob = attrValue;
                    } else if (attrName.equals("co")) {
                        // Care-of is shown and stored as empty rather than a dash, so the header
                        // line under the name stays blank when it is missing.
                        if (attrValue.equals("-")) {
                            attrValue = "";
                        }
                        soText.setText(attrValue);
                        co = attrValue;
                    } else if (attrName.equals("house")) {
                        house = attrValue;
                    } else if (attrName.equals("street")) {
                        street = attrValue;
                    } else if (attrName.equals("lm")) {
                        lm = attrValue;
                    } else if (attrName.equals("loc")) {
                        loc = attrValue;
                    } else if (attrName.equals("vtc")) {
                        vtc = attrValue;
                    } else if (attrName.equals("po")) {
                        po = attrValue;
                    } else if (attrName.equals("dist")) {
                        dist = attrValue;
                    } else if (attrName.equals("subdist")) {
                        subdist = attrValue;
                    } else if (attrName.equals("state")) {
                        state = attrValue;
                    } else if (attrName.equals("pc")) {
                        pc = attrValue;
                    } else if (attrName.equals("dob")) {
                        dob = attrValue;
                    } else if (attrName.equals("extra_text")) {
                        extra_text = attrValue;
                    } else if (attrName.equals("latlong")) {
                        latlong = attrValue;
                        System.out.println("Lat long 1 =" + latlong);
                    } else if (attrName.equals("location")) {
                        location = attrValue;
                    } else if (attrName.equals("extra_information_1")) {
                        extra_information_1 = attrValue;
                    } else if (attrName.equals("extra_information_2")) {
                        extra_information_2 = attrValue;
                    }
                }

                // Runs after all attributes are read, so uid already holds this record's number
                // when the stored photo is looked up.
                getPhotoPathFromDataBaseAndShow(uid);

                // The third argument is false for every row except the two extra-information rows.
                scanDataItemList.add(new ScanDataItem("Gender ", gender, false, uniqueId));


                // Only a year gives a YOB row. Any date of birth, with or without a year, gives a
                // DOB row and resets yob to a dash, so later share, copy and CSV output carry just
                // the date. If both are dashes, neither row is added.
                if (dob.equals("-") && !yob.equals("-")) {
                    scanDataItemList.add(new ScanDataItem("YOB", yob, false, uniqueId));
                } else if ((!dob.equals("-") && yob.equals("-")) || (!dob.equals("-") && !yob.equals("-"))) {
                    scanDataItemList.add(new ScanDataItem("DOB ", dob, false, uniqueId));
                    yob = "-";
                }
                scanDataItemList.add(new ScanDataItem("House ", house, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("Street ", street, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("Landmark ", lm, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("Area/Locality/Sector ", loc, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("Village/Town/City ", vtc, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("Post Office ", po, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("District ", dist, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("Sub-District", subdist, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("State ", state, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("Pincode ", pc, false, uniqueId));
                scanDataItemList.add(new ScanDataItem("Extra Info 1 ", extra_information_1, true, uniqueId));
                scanDataItemList.add(new ScanDataItem("Extra Info 2 ", extra_information_2, true, uniqueId));

            }
            parsed = true;

        } catch (SAXParseException e) {
            // Only malformed XML tells the user anything. Every other failure is just logged.
            Constants.showToast(this, "We are unable to parse your data, Please enter data manually!");
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure, so rows added before an exception are still shown.
        scanDataAdapter.notifyDataSetChanged();

        // "HistoryActivity" in Constants.activityName means the record came from stored history.
        // It is not inserted again, and the flag is cleared so the next parse does store.
        if (!Constants.activityName.equals("HistoryActivity")){
            // Data that could not be read is not stored: the user is asked to enter it by hand.
            if (!parsed) return;
            // The latlong attribute from the XML is replaced by the device's current position
            // before the record is stored.
            latlong = Constants.lat_long;
            insertDataIntoSQLite();
            // Runs on the thread pool, so the city lookup does not queue behind other AsyncTasks
            // on the default serial executor.
            new AsyncTaskRunner().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.activityName = "";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareLayout:
                QRApp.getInstance().trackEvent("Share Btn", "Share Clicked", "Share Scanned Data");
                // The history flag applies to one share only. The first share after opening from
                // history sends the stored extra text, coordinates and location, then clears the
                // flag. Later shares use the current default extra text, device position and the
                // looked-up cityName.
                if (Constants.activityNameForShare.equals("HistoryActivity")) {
                    Constants.activityNameForShare = "";
                    aadhaarDataShare(this, uid, name, gender, yob, co, house, street, lm, loc, vtc, po, dist, subdist, state, pc, dob,
                            currentDateTimeString, extra_text, "AadhaarDekho.com", latlong, location, extra_information_1, extra_information_2);
                } else {
                    aadhaarDataShare(this, uid, name, gender, yob, co, house, street, lm, loc, vtc, po, dist, subdist, state, pc, dob,
                            currentDateTimeString, sharedStorage.getDefaultExtraText(), "AadhaarDekho.com", Constants.lat_long, cityName, extra_information_1, extra_information_2);
                }
                break;
            case R.id.aadhaarLogo:
                QRApp.getInstance().trackEvent("Aadhaar Holder Photo", "AadhaarImage Clicked", "Open Camera");
                capturePhoto();
                break;
            case R.id.locationImage:
                openLocation(latlong);
                break;
            case R.id.sendCSVLayout:
                QRApp.getInstance().trackEvent("Send CSV Btn", "Send CSV Clicked", "Send CSV Of Scanned Data");
                // The session list is filled by insertDataIntoSQLite, so an empty list means
                // nothing was stored this session and there is nothing to export.
                if (Constants.sessionUidArrayList.size() > 0) {
                    aadhaarDataSendCSV();
                } else {
                    Constants.showToast(this, "No current scan record for extract CSV");
                }

                break;
            case R.id.copyLayout:
                QRApp.getInstance().trackEvent("Copy Btn", "Copy Clicked", "Copy Scanned Data");
                if (Constants.activityNameForShare.equals("HistoryActivity")) {
                    Constants.activityNameForShare = "";
                    // Copy follows the same one-time history rule as share but always passes an
                    // empty extra text.
                    Constants.aadhaarDataCopy(this, uid, name, gender, yob, co, house, street, lm, loc, vtc, po, dist, subdist, state, pc, dob,
                            currentDateTimeString, "", "AadhaarDekho.com", latlong, location, extra_information_1, extra_information_2);
                } else {
                    Constants.aadhaarDataCopy(this, uid, name, gender, yob, co, house, street, lm, loc, vtc, po, dist, subdist, state, pc, dob,
                            currentDateTimeString, "", "AadhaarDekho.com", Constants.lat_long, cityName, extra_information_1, extra_information_2);
                }
                break;
            case R.id.continueLayout:
                QRApp.getInstance().trackEvent("Scan More Btn", "Scan More Clicked", "Start QR Code Scan");
                checkPermissionForContinueScan();

                break;
        }
    }

    /**
     * Expects latitude and longitude separated by one space; for example, "12.5 77.25" opens the
     * map at 12.5, 77.25. A value with no space makes the second index fail, and the catch only
     * logs it.
     */
    public void openLocation(String latlong) {
        System.out.println("Lat Long = " + latlong);
        try {
            if (!latlong.equals(null) && !latlong.equals("") && !latlong.equals("-")) {
                String[] lat_Long = latlong.split(" ");
                QRApp.getInstance().trackEvent("LotLong", "Location Clicked", "Open Map");
                Constants.openGoogleMap(Double.parseDouble(lat_Long[0]), Double.parseDouble(lat_Long[1]), this);
            } else {
                Toast.makeText(this, "Location not Found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runtime permission checks apply only from API 23 on; earlier versions grant the permission
     * at install time and open the camera directly. The pending action is recorded before asking,
     * so the grant can resume it.
     */
    public void capturePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPermissionFor = "CapturePhoto";
                requestCameraPermission();
            } else {
                Log.i(TAG, "CAMERA permission has already been granted. Displaying camera preview.");
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * getOutputMediaFile also records the new path against uid in the database. Request code 2
     * routes the result to the thumbnail branch of onActivityResult.
     */
    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFile());
        startActivityForResult(cameraIntent, 2);
    }

    public void aadhaarDataVerify() {
        Toast.makeText(this, "Coming Soon!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Follows the same permission pattern as capturePhoto, marking the pending storage action as
     * "CSV".
     */
    public void aadhaarDataSendCSV() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ShowScannedDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                storagePermissionFor = "CSV";
                requestWriteExternalStoragePermission();
            } else {
                sendCSV();
            }
        } else {
            sendCSV();
        }
    }

    /**
     * Needs a network connection. It writes the current session's records to a CSV in the app
     * cache and offers it to a mail app through a chooser. It returns true only when the chooser
     * was launched; a missing connection, a failed write or a failed share returns false.
     */
    public boolean sendCSV() {
        boolean isSendCSVSuccess = false;
        System.out.println("444" + sharedStorage.getDefaultEmail());
        if (Constants.isNetworkAvailable(this)) {
            // The records stay in the app's own storage; the mail app reads them through the FileProvider.
            String baseDir = getCacheDir().getAbsolutePath();
            String fileName = "AadhaarRecord.csv";
            String filePath = baseDir + File.separator + fileName;

            csvFile = new File(filePath);
            FileWriter fw = null;
            boolean written = false;
            try {
                // The first writer opens in append mode, which creates the target if it is
                // missing, and is closed at once. The second writer opens csvFile without append,
                // truncating it, so every send starts from an empty file.
                if (!Constants.isExternalStorageWritable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.v("123", "123 ** " + System.getenv("EXTERNAL_STORAGE") + "/AadhaarRecord.csv");
                    fw = new FileWriter(System.getenv("EXTERNAL_STORAGE") + "/AadhaarRecord.csv", true);
                } else {
                    fw = new FileWriter(csvFile, true);
                }

                fw.close();
                fw = new FileWriter(csvFile);

                String NEW_LINE_SEPARATOR = "\n";
                // The header names 24 columns. Each data row writes the serial number plus 23
                // quoted values, then a comma after the last value, so every row ends with one
                // empty field more than the header.
                String FILE_HEADER = "S.No, Aadhaar No, Name,Gender,Year Of Birth,Care Of,House , Street, Landmark,Locality,Village/Town/City,Post Office,District,Sub-District,State,Pincode,Date Of Birth,Date & Time,Extra Text,Powered By,Latitude-Longitude,Location/City Name, Extra Info 1, Extra Info 2 ";
                fw.append(FILE_HEADER);
                fw.append(NEW_LINE_SEPARATOR);
                // Serial numbers start at 1 and follow the cursor's row order.
                int sno = 1;
                // Selects rows by both the session uid list and the session key, so records from
                // earlier sessions are left out.
                Cursor rs = aadhaarDBHelper.getDataCSV(Constants.sessionUidArrayList, Constants.appSessionDateTime);
                // On an empty cursor, moveToFirst leaves it after the last row, the loop is
                // skipped, and the file holds only the header.
                rs.moveToFirst();
                while (rs.isAfterLast() == false) {
                    fw.append(sno + "");
                    fw.append(",");
                    // A null column still produces text, because Java string concatenation turns
                    // null into "null", which is then quoted.
                    fw.append("\"" + rs.getString(rs.getColumnIndex("uid")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("name")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("gender")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("yob")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("co")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("house")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("street")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("lm")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("loc")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("vtc")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("po")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("dist")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("subdist")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("state")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("pc")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("dob")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("scan_date")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("extra_text")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("powered_by")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("latlong")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("location")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("extra_information_1")) + "\"");
                    fw.append(",");
                    fw.append("\"" + rs.getString(rs.getColumnIndex("extra_information_2")) + "\"");
                    fw.append(",");
                    fw.append(NEW_LINE_SEPARATOR);
                    rs.moveToNext();
                    sno = sno + 1;

                }
                rs.close();
                // Set only after every row is written, so the finally block can tell a complete
                // file from a partial one.
                written = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also runs after a failure. If the first FileWriter could not be opened, fw is
                // null, flush throws, and the inner catch shows the error toast instead of
                // sharing.
                try {
                    fw.flush();
                    fw.close();
                    // A file that could not be opened or written in full is not shared.
                    if (!written) throw new IOException("CSV file not written");
                    // FileProvider builds a content URI for the cached file. The authority must
                    // match a provider declared with the same name.
                    Uri u1 = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", csvFile);

                    Intent it = new Intent(Intent.ACTION_SEND);
                    // Lets the receiving app read the content URI without storage permission of
                    // its own.
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    it.setType("text/csv");
                    // A stored default email of "null" means none was set, so an empty recipient
                    // is sent.
                    it.putExtra(Intent.EXTRA_EMAIL, new String[]{sharedStorage.getDefaultEmail().equals("null") ? "" : sharedStorage.getDefaultEmail()});

                    String entryValue = "" + aadhaarDBHelper.numberOfRowsCSV(Constants.appSessionDateTime);
                    String entryWord = "";

                    // The plural is chosen from the exact database count, but the number shown
                    // comes from the csvCount label, which onResume caps. For example, 1 row gives
                    // "1 entry" and 3 rows give "3 entries".
                    if (Integer.parseInt(entryValue) > 1) {
                        entryWord = " entries";
                    } else {
                        entryWord = " entry";
                    }

                    if (sharedStorage.getDefaultExtraText().equals("null") || sharedStorage.getDefaultExtraText().equals("")) {
                        it.putExtra(Intent.EXTRA_SUBJECT, " CSV file - " + csvCount.getText() + entryWord);
                    } else {
                        it.putExtra(Intent.EXTRA_SUBJECT, sharedStorage.getDefaultExtraText() + ", CSV file - " + csvCount.getText() + entryWord);
                    }

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
                    String xtra_text = "";
                    if (!sharedStorage.getDefaultExtraText().equals("") && !sharedStorage.getDefaultExtraText().equals("null")) {
                        xtra_text = sharedStorage.getDefaultExtraText() + "\n";
                    }

                    xtra_text = xtra_text + "Date : " + dateTimeFormat.format(calendar.getTime()) + "\n" +
                            "GPS : " + Constants.lat_long + "\n" +
                            "CSV file with " + csvCount.getText() + entryWord + " attached \n\n";

                    it.putExtra(Intent.EXTRA_TEXT, xtra_text);
                    it.putExtra(Intent.EXTRA_STREAM, u1);
                    // Request code 5 sends the return to onActivityResult, which starts a new
                    // session whatever the result code, so even a cancelled send resets the count.
                    startActivityForResult(Intent.createChooser(it, "Send Via"), 5);

                    isSendCSVSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to create CSV file", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Without a network, nothing is written, and false is returned.
            Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }

        return isSendCSVSuccess;

    }

    /**
     * Builds the share text with Constants.aadhaarDataText and opens a chooser. The subject is the
     * stored default extra text, or empty when that is "null". onActivityResult has no case for
     * 12345, so the return is ignored. The method always returns true.
     */
    public boolean aadhaarDataShare(Context context, String uid, String name, String gender, String yob, String co, String house,
                                    String street, String lm, String loc, String vtc, String po, String dist, String subdist, String state,
                                    String pc, String dob, String scan_date, String extra_text, String powered_by, String latlong, String location, String extra_information_1, String extra_information_2) {

        // This local sharedStorage hides the field of the same name; it is fetched from the
        // context that was passed in.
        SharedStorage sharedStorage = SharedStorage.getInstance(context);
        System.out.println("444" + sharedStorage.getDefaultEmail() + "/" + sharedStorage.getDefaultExtraText());
        String recipient, message;
        message = "";

        message += Constants.aadhaarDataText(uid, name, gender, yob, co, house, street, lm, loc, vtc, po, dist, subdist, state,
                pc, dob, scan_date, extra_text, latlong, extra_information_1, extra_information_2);
        message += "\n";

        recipient = sharedStorage.getDefaultEmail().equals("null") ? "" : sharedStorage.getDefaultEmail();

        Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharedStorage.getDefaultExtraText().equals("null") ? "" : sharedStorage.getDefaultExtraText());
        txtIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipient});
        txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        startActivityForResult(Intent.createChooser(txtIntent, "Share Via"), 12345);
        return true;

    }

    /**
     * With a rationale shown, the request is made only when the user taps OK on the indefinite
     * snackbar. The answer arrives in onRequestPermissionsResult under
     * REQUEST_WRITE_EXTERNAL_STORAGE.
     */
    public void requestWriteExternalStoragePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Log.i(TAG,
                    "Displaying storage permission rationale to provide additional context.");

            Snackbar.make(coordinatorLayout, R.string.permission_storage_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(ShowScannedDataActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .show();
        } else {
            // Storage permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }


    /**
     * Mirrors requestWriteExternalStoragePermission for the camera. Its answer arrives under
     * REQUEST_CAMERA, and cameraPermissionFor decides what runs next.
     */
    public void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Log.i(TAG,
                    "Displaying camera permission rationale to provide additional context.");

            Snackbar.make(coordinatorLayout, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(ShowScannedDataActivity.this,
                                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        }
                    })
                    .show();
        } else {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * On API 23 and later, "ScanMore" is recorded on both branches, so a grant that arrives later
     * resumes the scan rather than the photo.
     */
    public void checkPermissionForContinueScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPermissionFor = "ScanMore";
                requestCameraPermission();
            } else {
                Log.i(TAG, "CAMERA permission has already been granted. Displaying camera preview.");
                cameraPermissionFor = "ScanMore";
                continueScan();
            }
        } else {
            continueScan();
        }
    }

    /**
     * First asks any installed app that answers the "la.droid.qr.scan" action, with request code
     * 4. If none is installed, the ActivityNotFoundException switches to the embedded ZXing
     * scanner with CustomScannerActivity. Its result comes back under
     * IntentIntegrator.REQUEST_CODE.
     */
    public void continueScan() {
        Intent secondBCScanIntent = new Intent("la.droid.qr.scan");
        secondBCScanIntent.putExtra("la.droid.qr.complete", true);
        try {
            startActivityForResult(secondBCScanIntent, 4);
        } catch (ActivityNotFoundException anfe) {
            Log.e("QR-Droid", "Not found");
            new IntentIntegrator(this).setOrientationLocked(false).setCaptureActivity(CustomScannerActivity.class).initiateScan();
        }
    }

    /**
     * Stores the current fields under the current session key. It reuses a photo path already
     * recorded for this uid when that path is neither empty nor a dash, and adds the uid to the
     * session list that enables the CSV export. cityName is usually still empty here;
     * AsyncTaskRunner writes the city into the row afterwards.
     */
    public void insertDataIntoSQLite() {
        String aadhaarImagePath = "";

        if (aadhaarDBHelper.getAadhaarPhoto(uid) != null && !aadhaarDBHelper.getAadhaarPhoto(uid).equals("")
                && !aadhaarDBHelper.getAadhaarPhoto(uid).equals("-")) {
            aadhaarImagePath = aadhaarDBHelper.getAadhaarPhoto(uid);
        }

        aadhaarDBHelper.insertAadhaarData(uid, name, gender, yob, co, house, street, lm, loc, vtc, po, dist, subdist, state,
                pc, dob, currentDateTimeString, sharedStorage.getDefaultExtraText(), "AadhaarDekho.com", Constants.lat_long, cityName, Constants.appSessionDateTime, extra_information_1, extra_information_2, aadhaarImagePath);
        Constants.sessionUidArrayList.add(uid);
        Log.v("123", "123 " + uid + name + gender + yob + co + lm + loc + vtc + po + dist + subdist + state +
                pc + dob + currentDateTimeString + "AadhaarDekho.com" + Constants.lat_long + cityName + "," + extra_information_1 + "," + extra_information_2);
        // If the cursor has no row, globalUniqueId keeps the value set while parsing.
        Cursor cursor = aadhaarDBHelper.getLastUniqueId();
        if (cursor.moveToFirst()) {
            int uniqueid = cursor.getInt(cursor.getColumnIndex("uniqueid"));
            globalUniqueId = uniqueid;
        }
        cursor.close();
    }

    /**
     * Only one permission is requested at a time, so a grant means exactly one result equal to
     * PERMISSION_GRANTED. An interrupted request returns empty arrays and is treated as a denial.
     * On a grant, the parked purpose decides what resumes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Request for storage permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission has been granted. Continue with the pending storage action.
                Log.i(TAG, "WRITE STORAGE permission has now been granted.");
                if (storagePermissionFor.equals("CSV")) {
                    sendCSV();
                } else {
                    // Saves the bitmap kept from the camera result, since the storage prompt came
                    // up while it was being saved.
                    storeImage(imageBitmap);
                }
            } else {
                // Permission request was denied.
                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                Log.i(TAG, "WRITE STORAGE was NOT granted.");
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // Request for camera permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission has been granted. Continue with the pending camera action.
                Log.i(TAG, "WRITE STORAGE permission has now been granted.");

                if (cameraPermissionFor.equals("ScanMore")) {
                    continueScan();
                } else {
                    openCamera();
                }

            } else {
                // Permission request was denied.
                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                Log.i(TAG, "WRITE STORAGE was NOT granted.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("Request Code ", " = " + requestCode + " ResultCode " + resultCode + "data " + data);

        // Routes by the request code each launcher used: 2 for the camera, 4 for the external
        // scanner, 5 for the CSV chooser, and the ZXing code for the embedded scanner.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    try {
                        // Reads the thumbnail the camera returns in the "data" extra. A null
                        // intent or missing extra throws, and the catch only logs it.
                        imageBitmap = (Bitmap) data.getExtras().get("data");
                        saveImageWithPermission(imageBitmap);
                        // Clears the current image first so the new bitmap replaces the logo or an
                        // earlier photo.
                        aadhaarLogoImageView.setImageResource(0);
                        aadhaarLogoImageView.setImageBitmap(imageBitmap);
                        System.out.println("Successfully");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 4:
                if (data != null && data.getStringExtra("la.droid.qr.result") != null) {
                    String result = data.getExtras().getString("la.droid.qr.result");
                    Log.e("Result", result + " -->");
                    // Any scan without the element name is rejected with a toast, and the current
                    // record is kept.
                    if (result.contains("PrintLetterBarcodeData")) {

                        // Resets every field to its default before handing over the new XML, so
                        // nothing from the old record leaks into share or copy while the new one
                        // loads.
                        nameText.setText("");
                        soText.setText("");
                        uid = "-";
                        name = "-";
                        gender = "-";
                        yob = "-";
                        co = "-";
                        house = "-";
                        street = "-";
                        lm = "-";
                        loc = "-";
                        vtc = "-";
                        po = "-";
                        dist = "-";
                        subdist = "-";
                        state = "-";
                        pc = "-";
                        dob = "-";
                        current_date_time = "-";
                        extra_text = "-";
                        powered_by = "-";
                        latlong = "-";
                        location = "-";
                        cityName = "";
                        extra_information_1 = "";
                        extra_information_2 = "";

                        // Drops anything before the element's opening tag. For example, an XML
                        // declaration followed by the element keeps only the part from
                        // "<PrintLetterBarcodeData" on.
                        result = result.substring(result.indexOf("<PrintLetterBarcodeData"), result.length());

                        Log.v("result", "result = " + result);

                        Constants.openActivity(this, ShowScannedDataActivity.class, result);

                        scandataListView.setSelection(0);
                        aadhaarLogoImageView.setImageResource(0);
                        aadhaarLogoImageView.setImageResource(R.drawable.aadhaar_logo);
                    } else {
                        Constants.showToast(this, "Please scan valid Aadhaar Qr Code.");
                    }

                }
                break;
            case 5:
                // Starts a new session: the uid list is emptied, and a new key is made from the
                // current time down to milliseconds. The database count for the new key is then
                // shown in the badge.
                Constants.sessionUidArrayList.clear();
                QRApp.applicationCalendar = Calendar.getInstance();
                QRApp.applicationDateTimeFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss.SSS a");
                Constants.appSessionDateTime
                        = QRApp.applicationDateTimeFormat.format(QRApp.applicationCalendar.getTime());
                csvCount.setText("" + aadhaarDBHelper.numberOfRowsCSV(Constants.appSessionDateTime));
                break;
            case IntentIntegrator.REQUEST_CODE:
                Log.v("final Result", "---" + requestCode);

                // parseActivityResult returns null when the result does not belong to ZXing, and
                // null contents when the user cancelled the scan.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        Log.d("MainActivity", "Cancelled scan");
                    } else {
                        String qrCode_Result = result.getContents();
                        Log.d("MainActivity", "Scanned");
                        if (qrCode_Result.contains("PrintLetterBarcodeData")) {

                            nameText.setText("");
                            soText.setText("");
                            uid = "-";
                            name = "-";
                            gender = "-";
                            yob = "-";
                            co = "-";
                            house = "-";
                            street = "-";
                            lm = "-";
                            loc = "-";
                            vtc = "-";
                            po = "-";
                            dist = "-";
                            subdist = "-";
                            state = "-";
                            pc = "-";
                            dob = "-";
                            current_date_time = "-";
                            extra_text = "-";
                            powered_by = "-";
                            latlong = "-";
                            location = "-";
                            cityName = "";
                            extra_information_1 = "";
                            extra_information_2 = "";

                            qrCode_Result = qrCode_Result.substring(qrCode_Result.indexOf("<PrintLetterBarcodeData"), qrCode_Result.length());

                            Log.v("result", "result = " + qrCode_Result);

                            Constants.openActivity(this, ShowScannedDataActivity.class, qrCode_Result);

                            scandataListView.setSelection(0);
                            aadhaarLogoImageView.setImageResource(0);
                            aadhaarLogoImageView.setImageResource(R.drawable.aadhaar_logo);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please scan properly!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Same permission pattern as the camera path, marking the pending storage action as "Image" so
     * the grant saves imageBitmap.
     */
    public void saveImageWithPermission(Bitmap image) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ShowScannedDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                storagePermissionFor = "Image";
                requestWriteExternalStoragePermission();
            } else {
                storeImage(image);
            }
        } else {
            storeImage(image);
        }
    }

    /**
     * Asks getOutputMediaFile for a new path, which also records that path for uid, and writes the
     * bitmap there. The bytes are PNG whatever the file's extension, and PNG ignores the quality
     * value of 100.
     */
    public void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, Extrnal Storage Not Mounted ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Returns null when external storage is not mounted or the folder cannot be made. Otherwise it
     * names the file from uid and the time down to the minute and records the path against uid in
     * the database on every call. Two calls for the same uid within one minute therefore give the
     * same path.
     */
    public File getOutputMediaFile() {
        File mediaFile = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/AadhaarDekho");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm")
                    .format(new Date());
            String mImageName = "aadhaar_" + uid + "_" + timeStamp + ".jpg";
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + mImageName);
            Log.v("mediaFile", "---" + mediaFile.getAbsolutePath());
            aadhaarDBHelper.insertAadhaarPhoto(mediaFile.getAbsolutePath(), uid);
        }

        return mediaFile;
    }

    /**
     * Shows the photo recorded for this uid when its file exists; otherwise it falls back to the
     * logo. An empty stored path names no existing file, so it also shows the logo.
     */
    public void getPhotoPathFromDataBaseAndShow(String uid) {
        aadhaarLogoImageView.setImageResource(0);
        System.out.println("Image Path 123456 " + uid);
        String image_path = aadhaarDBHelper.getAadhaarPhoto(uid);
        File imgFile = new File(image_path);
        if (imgFile.exists()) {
            aadhaarLogoImageView.setImageURI(Uri.parse(image_path));
        } else {
            aadhaarLogoImageView.setImageResource(R.drawable.aadhaar_logo);
        }
    }

    /**
     * Caps the badge at two digits: 99 rows show "99", and 100 or more show "99+".
     */
    @Override
    protected void onResume() {
        super.onResume();
        scandataListView.setSelection(0);
        Log.v("csv count", "333/" + aadhaarDBHelper.numberOfRowsCSV(Constants.appSessionDateTime));
        if (aadhaarDBHelper.numberOfRowsCSV(Constants.appSessionDateTime) < 100) {
            csvCount.setText("" + aadhaarDBHelper.numberOfRowsCSV(Constants.appSessionDateTime));
        } else {
            csvCount.setText("99+");
        }

        QRApp.getInstance().trackScreenView("ShowScannedDataActivity");
        QRApp.getInstance().trackEvent("Activity", "Running", "ShowScannedDataActivity Running");
    }

    /**
     * Clears the old rows before parsing, so a reused screen shows only the newly delivered
     * record.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String data = bundle.getString("itemScanData");
            Log.e("data", "data Comes =  " + data);
            scanDataItemList.clear();
            parseXMLData(data.trim());
        }
        super.onNewIntent(intent);
    }

    /**
     * Runs only for changes the activity is declared to handle itself. Otherwise the activity is
     * recreated, and init sizes it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            initLandscape();
            Log.e("Landscape", "Activity");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            initPortrait();
            Log.e("Portrait", "Activity");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * An open drawer takes the back press, so leaving the screen needs a second press.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The menu is inflated, but onPrepareOptionsMenu returns false, so it is never displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each handled item closes the drawer, and returning true marks the tap as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.share_item:
                QRApp.getInstance().trackEvent("App Share Btn", "Share Clicked", "Share AadhaarDekho");
                String url = "https://play.google.com/store/apps/details?id=com.galtarix.AadhaarCardReader&hl=en";
                Constants.shareAppLink(this, url);
                break;
            case R.id.rate_us_item:
                QRApp.getInstance().trackEvent("Rate App Btn", "Rate Us Clicked", "Rate the app");
                Constants.openBrowserWithUrl(this, Uri.parse("market://details?id=com.galtarix.AadhaarCardReader"));
                break;

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Looks up a city for the device's current coordinates and writes it into the newest database
     * row. It runs only with a network connection and a non-empty Constants.lat_long. Any
     * exception, including a position without a space, is logged and the row is left unchanged.
     */
    private class AsyncTaskRunner extends AsyncTask<Void, Void, Void> {

        /**
         * This field hides the activity's cityName; the chained assignment below sets both.
         */
        String cityName="";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (Constants.isNetworkAvailable(ShowScannedDataActivity.this) && (Constants.lat_long != null && !Constants.lat_long.isEmpty())){
                    String[] lat_Long = Constants.lat_long.split(" ");
                    // GetLocationClass.getAddress is called first, and getCity then reads the city
                    // it found, so the two calls must stay in this order.
                    GetLocationClass.getAddress(lat_Long[0], lat_Long[1]);
                    cityName = ShowScannedDataActivity.this.cityName = GetLocationClass.getCity();

                    Cursor cursor = aadhaarDBHelper.getLastUniqueId();
                    int uniqueId = 0;
                    // Loops through every returned row and keeps the last id. An empty cursor
                    // leaves 0, which skips the update below.
                    while (cursor.moveToNext()) {
                        uniqueId = cursor.getInt(cursor.getColumnIndex("uniqueid"));
                    }
                    cursor.close();

                    Log.v("Unique ID ="+uniqueId," // City Name = "+cityName);

                    System.out.println("Unique Id"+uniqueId+"CityName "+cityName );
                    if (uniqueId != 0) aadhaarDBHelper.updateLocationName(cityName, uniqueId);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

    }
}
