/*
 * Lets the user type Aadhaar card details by hand, checks the required fields, and packs every
 * value into one escaped PrintLetterBarcodeData XML element, which it hands to
 * ShowScannedDataActivity before closing itself. onCreate hides the keyboard, then addToolBarNav
 * sets up the toolbar and drawer, then init binds the views, attaches the character filter, sizes
 * labels and inputs for the current orientation, fills the gender spinner and wires the date
 * picker and the Save button. A Save that passes the checks runs insertDataIntoSQLite, which
 * gathers the values through checkEditText and adds a timestamp and an optional city, then
 * showDataAfterManualEntry escapes and joins them. onConfigurationChanged re-runs the sizing when
 * the orientation changes without the activity being recreated.
 */
package com.galtarix.AadhaarCardReader.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galtarix.AadhaarCardReader.R;
import com.galtarix.AadhaarCardReader.application.QRApp;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.DBHelper;
import com.galtarix.AadhaarCardReader.others.GetLocationClass;
import com.galtarix.AadhaarCardReader.others.SharedStorage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Both listener roles are served by this activity itself: drawer taps arrive in
 * onNavigationItemSelected, while the spinner callbacks are empty, so the gender is read straight
 * from the spinner only when Save is pressed.
 */
public class AadhaarDetailManualEntryActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener {      // implements OnItemSelectedListener
    /**
     * Starts validation and then the hand-off; its width is set to 45% of the screen width in both
     * sizing methods, and only its text size differs between them.
     */
    Button saveDetailButton;

    /**
     * Save requires at least 12 characters here; this field gets no character filter, and its
     * value is escaped only when the XML is built.
     */
    EditText aadhaarno_editText;
    /**
     * Required, must not start with a space, and has its first character upper-cased in
     * insertDataIntoSQLite before hand-off.
     */
    EditText name_editText;
    /**
     * Required like the name, and sent on with a "C/O : " prefix added in insertDataIntoSQLite.
     */
    EditText careof_editText;
    EditText house_editText;
    EditText street_editText;
    EditText landmark_editText;
    EditText vtc_editText;
    EditText postoffice_editText;
    EditText district_editText;
    EditText subdistrict_editText;
    EditText state_editText;
    EditText pincode_editText;
    /**
     * Filled only by showDate as year-month-day without zero padding; taps open the picker and
     * long-presses are consumed, and Save reads the year back by splitting this text on "-".
     */
    EditText dob_editText;
    /**
     * Holds two entries, Male and Female; at save time "Male" becomes "M" and any other selection
     * becomes "F".
     */
    Spinner gender_spinner;

    /**
     * Optional fields that are passed on trimmed, and stay empty when blank instead of getting the
     * "-" placeholder that checkEditText gives the other fields.
     */
    EditText extra_info_1_editText;
    EditText extra_info_2_editText;

    /**
     * Shows the user which characters the shared input filter drops from the address and extra
     * fields.
     */
    TextView noticeTextView;
    /**
     * Each label below is paired with one input and sized to 35% of the screen width, while its
     * input gets 65%.
     */
    TextView aadhaarno_textView;
    TextView name_textView;
    TextView gender_textView;
    TextView careof_textView;
    TextView house_textView;
    TextView street_textView;
    TextView landmark_textView;
    TextView vtc_textView;
    TextView postoffice_textView;
    TextView district_textView;
    TextView subdistrict_textView;
    TextView state_textView;
    TextView pincode_textView;
    TextView dob_textView;
    TextView extra_info_1_textView;
    TextView extra_info_2_textView;

    /**
     * Declared apart from the other fields but handled the same way: bound in init, filtered,
     * sized in both layouts and read at save time.
     */
    TextView locality_textView;
    EditText locality_editText;

    RelativeLayout aadhaarno_layout;
    ScrollView scrollView;
    /**
     * Obtained in onCreate before init runs, and read at save time for the default extra text
     * placed in the XML.
     */
    SharedStorage sharedStorage;

    /**
     * Replaced with a fresh instance on every save, so the timestamp is the moment Save was
     * pressed rather than when the screen opened.
     */
    Calendar mCalendar;
    /**
     * Holds the last formatted save timestamp; it stays empty until the first save reaches
     * insertDataIntoSQLite.
     */
    String currentDateTimeString = "";
    /**
     * Built once in init and reused by every save; the one-argument constructor uses the device's
     * default locale, so month names follow the device language.
     */
    SimpleDateFormat _dateTimeFormat;

    /**
     * Set to this activity in init and used as the context of the date picker dialog.
     */
    Context manualContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen first appears, even though the form is
        // full of text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_aadhaar_detail_manual_entry);

        // The singleton is given the application context rather than the activity, and must exist
        // before any Save reads the default extra text from it.
        sharedStorage = SharedStorage.getInstance(getApplicationContext());

        // Instance field initialisers run when the activity object is constructed, so
        // blockCharacterSet and filter already hold their values here and when init attaches the
        // filter.
        System.out.println("blockCharacterSet = " + blockCharacterSet);
        // Must follow setContentView, because the toolbar, drawer and navigation view are looked
        // up in that layout.
        addToolBarNav();

        // Runs last, once the layout and the toolbar are in place, because every view lookup and
        // listener it sets depends on them.
        init();
    }

    /**
     * Makes the toolbar the action bar, links it to the drawer through a toggle, and routes drawer
     * item taps to onNavigationItemSelected on this activity.
     */
    public void addToolBarNav()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Raises the toolbar above its siblings in the parent's drawing order so other views in
        // the layout do not cover it.
        toolbar.bringToFront();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the toggle's indicator into line with the drawer's current open or closed state;
        // without it the icon could show the wrong state at start.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer taps reach onNavigationItemSelected, which handles the share and rate entries and
        // closes the drawer afterwards.
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Must run after setContentView, since every findViewById here needs the layout; the sizing,
     * spinner, picker and button steps further down use the views bound at the top.
     */
    public void init()
    {
        // manualContext is set before the date picker dialog is built below, which takes it as its
        // context.
        manualContext = this;
        aadhaardb = new DBHelper(this);

        noticeTextView = (TextView) findViewById(R.id.noticeTextView);

        aadhaarno_textView = (TextView) findViewById(R.id.aadhaarno_textView);
        name_textView = (TextView) findViewById(R.id.name_textView);
        gender_textView = (TextView) findViewById(R.id.gender_textView);
        careof_textView = (TextView) findViewById(R.id.careof_textView);
        house_textView = (TextView) findViewById(R.id.house_textView);
        street_textView = (TextView) findViewById(R.id.street_textView);
        landmark_textView = (TextView) findViewById(R.id.landmark_textView);
        locality_textView = (TextView) findViewById(R.id.locality_textView);
        vtc_textView = (TextView) findViewById(R.id.vtc_textView);
        postoffice_textView = (TextView) findViewById(R.id.postoffice_textView);
        district_textView = (TextView) findViewById(R.id.district_textView);
        subdistrict_textView = (TextView) findViewById(R.id.subdistrict_textView);
        state_textView = (TextView) findViewById(R.id.state_textView);
        pincode_textView = (TextView) findViewById(R.id.pincode_textView);
        dob_textView = (TextView) findViewById(R.id.dob_textView);
        extra_info_1_textView = (TextView) findViewById(R.id.extra_info_1_textView);
        extra_info_2_textView = (TextView) findViewById(R.id.extra_info_2_textView);

        aadhaarno_editText = (EditText) findViewById(R.id.aadhaarno_editText);
        name_editText = (EditText) findViewById(R.id.name_editText);
        careof_editText = (EditText) findViewById(R.id.careof_editText);
        house_editText = (EditText) findViewById(R.id.house_editText);
        street_editText = (EditText) findViewById(R.id.street_editText);
        landmark_editText = (EditText) findViewById(R.id.landmark_editText);
        locality_editText = (EditText) findViewById(R.id.locality_editText);
        vtc_editText = (EditText) findViewById(R.id.vtc_editText);
        postoffice_editText = (EditText) findViewById(R.id.postoffice_editText);
        district_editText = (EditText) findViewById(R.id.district_editText);
        subdistrict_editText = (EditText) findViewById(R.id.subdistrict_editText);
        state_editText = (EditText) findViewById(R.id.state_editText);
        pincode_editText = (EditText) findViewById(R.id.pincode_editText);
        dob_editText = (EditText) findViewById(R.id.dob_editText);
        extra_info_1_editText = (EditText) findViewById(R.id.extra_info_1_editText);
        extra_info_2_editText = (EditText) findViewById(R.id.extra_info_2_editText);

        // Each setFilters call replaces the field's whole filter list with this one filter; only
        // eleven fields get it, the house, street, landmark, locality, village, post office,
        // district, sub-district, state and both extra fields.
        house_editText.setFilters(new InputFilter[] { filter });
        street_editText.setFilters(new InputFilter[] { filter });
        landmark_editText.setFilters(new InputFilter[] { filter });
        locality_editText.setFilters(new InputFilter[] { filter });
        vtc_editText.setFilters(new InputFilter[] { filter });
        postoffice_editText.setFilters(new InputFilter[] { filter });
        district_editText.setFilters(new InputFilter[] { filter });
        subdistrict_editText.setFilters(new InputFilter[] { filter });
        state_editText.setFilters(new InputFilter[] { filter });
        extra_info_1_editText.setFilters(new InputFilter[] { filter });
        extra_info_2_editText.setFilters(new InputFilter[] { filter });

        aadhaarno_layout = (RelativeLayout) findViewById(R.id.aadhaarno_layout);
        scrollView = (ScrollView)findViewById(R.id.scrollView);

        gender_spinner = (Spinner) findViewById(R.id.gender_spinner);

        // The Save button is bound here and both sizing methods then resize it to 45% of the
        // screen width.
        saveDetailButton = (Button) findViewById(R.id.savedetail_button);

        // default current date of calender
        mCalendar = Calendar.getInstance();

        // date-format given as i want
        _dateTimeFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm a");

        // The characters listed here are the same five that blockCharacterSet holds, so the notice
        // and the filter must be changed together.
        noticeTextView.setText("Note : Some special character( <, &, >, \", ' ) are not allowed!");

        // Any orientation other than portrait, including square or undefined, takes the landscape
        // sizing.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // The portrait and landscape branches differ only in the Save button's text size;
            // every width uses the same percentages.
            Log.v("Portrait","123");
            initPortrait();
        }
        else
        {
            Log.v("Landscape","123");
            initLandscape();
        }

        // The listener is set before the adapter, but both its callbacks are empty, so selection
        // changes have no effect until Save reads the spinner.
        gender_spinner.setOnItemSelectedListener(this);
        // Spinner Drop down elements
        String[] categories = {"Male", "Female"};

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        gender_spinner.setAdapter(dataAdapter);

        /**
         * DATE PICKER
         */

        // Current date as the picker's starting date
        calendar = Calendar.getInstance();
        // Calendar numbers months from zero, so month here is already in the form the dialog
        // expects and needs no adjustment.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // The dialog is built once and reused on every tap, so each reopening starts from whatever
        // date the picker last held.
        dobDatePickerDialog = new DatePickerDialog(manualContext, myDateListener, year, month, day);
        // The upper limit is taken once, when init runs, from the current time.
        dobDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime()); //not select future date

        // Returning true consumes the long-press, so the field's own long-press handling does not
        // run and its text can only come from the picker.
        dob_editText.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return true;
            }
        });

        // A plain tap opens the shared dialog; the field's text changes only through
        // myDateListener and showDate.
        dob_editText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dobDatePickerDialog.show();
            }
        });

        // Every check below runs even after one has failed, so all invalid fields show their
        // errors at the same time; for example an empty name and a missing date both get marked on
        // one tap.
        saveDetailButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Becomes true as soon as any check fails and decides between saving and the
                // warning toast.
                Boolean condition = false;

                // Only a minimum length is checked here: 11 characters fails and 12 passes,
                // whatever the characters are.
                if (aadhaarno_editText.length()<12)
                {
                    aadhaarno_editText.setError("Please Enter Complete & Valid Aadhaar No");
                    condition = true;
                }

                // The empty check comes first, so charAt(0) below is reached only when the text
                // has at least one character.
                if (name_editText.getText().toString().equals(""))
                {
                    name_editText.setError("Mandatory");
                    condition = true;
                }
                else
                {
                    // Only the first character is tested: " Ram" is rejected and the field
                    // cleared, while "Ram " passes and is trimmed later by checkEditText.
                    String name_spaceString = String.valueOf(name_editText.getText().toString().charAt(0));
                    if (name_spaceString.equals(" "))
                    {
                        name_editText.setError("Name should not start with space");
                        condition = true;
                        name_editText.setText("");
                    }
                }

                // Same rule as the name: the field must not be empty and must not start with a
                // space.
                if (careof_editText.getText().toString().equals(""))
                {
                    careof_editText.setError("Mandatory");
                    condition = true;
                }
                else
                {
                    String name_spaceString = String.valueOf(careof_editText.getText().toString().charAt(0));
                    if (name_spaceString.equals(" "))
                    {
                        careof_editText.setError("Name should not start with space");
                        condition = true;
                        careof_editText.setText("");
                    }
                }

                // The date field can only be filled by the picker, so an empty field means no date
                // has been chosen yet.
                if (dob_editText.getText().toString().equals(""))
                {
                    dob_editText.setError("Mandatory");
                    condition = true;
                    dob_editText.setText("");
                }

                // Reached with condition still false only when all four checks passed; then the
                // values are gathered and handed on.
                if (condition == false)
                {
                    insertDataIntoSQLite();
                }
                else    // Empty Value
                {
                    // A single toast covers every failure, while the field errors set above show
                    // which fields need attention.
                    Toast.makeText(AadhaarDetailManualEntryActivity.this,"Please fill required field",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each block reads a view's current layout params, changes only the width, and sets them back
     * so a new layout pass is requested. On a screen 1080 pixels wide a label gets 1080*35/100 =
     * 378, an input 1080*65/100 = 702 and the button 1080*45/100 = 486; integer division drops
     * remainders, so at 1081 the pair still sums to 1080.
     */
    public void initPortrait()
    {
        /** aadhaarno_editText*/
        RelativeLayout.LayoutParams aadhaarno_textViewLayoutParams = (RelativeLayout.LayoutParams) aadhaarno_textView.getLayoutParams();
        // The screen width is asked for again in every block, so every view uses the width current
        // at the time of the call.
        aadhaarno_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        aadhaarno_textView.setLayoutParams(aadhaarno_textViewLayoutParams);

        RelativeLayout.LayoutParams aadhaarno_editTextLayoutParams = (RelativeLayout.LayoutParams) aadhaarno_editText.getLayoutParams();
        aadhaarno_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        aadhaarno_editText.setLayoutParams(aadhaarno_editTextLayoutParams);

        /** name_editText*/
        RelativeLayout.LayoutParams name_textViewLayoutParams = (RelativeLayout.LayoutParams) name_textView.getLayoutParams();
        name_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        name_textView.setLayoutParams(name_textViewLayoutParams);

        RelativeLayout.LayoutParams name_editTextLayoutParams = (RelativeLayout.LayoutParams) name_editText.getLayoutParams();
        name_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        name_editText.setLayoutParams(name_editTextLayoutParams);

        /** gender_spinner*/
        RelativeLayout.LayoutParams gender_textViewLayoutParams = (RelativeLayout.LayoutParams) gender_textView.getLayoutParams();
        gender_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        gender_textView.setLayoutParams(gender_textViewLayoutParams);

        RelativeLayout.LayoutParams gender_spinnerLayoutParams = (RelativeLayout.LayoutParams) gender_spinner.getLayoutParams();
        gender_spinnerLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        gender_spinner.setLayoutParams(gender_spinnerLayoutParams);

        /** careof_editText*/
        RelativeLayout.LayoutParams careof_textViewLayoutParams = (RelativeLayout.LayoutParams) careof_textView.getLayoutParams();
        careof_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        careof_textView.setLayoutParams(careof_textViewLayoutParams);

        RelativeLayout.LayoutParams careof_editTextLayoutParams = (RelativeLayout.LayoutParams) careof_editText.getLayoutParams();
        careof_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        careof_editText.setLayoutParams(careof_editTextLayoutParams);

        /** house_editText*/
        RelativeLayout.LayoutParams house_textViewLayoutParams = (RelativeLayout.LayoutParams) house_textView.getLayoutParams();
        house_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        house_textView.setLayoutParams(house_textViewLayoutParams);

        RelativeLayout.LayoutParams house_editTextLayoutParams = (RelativeLayout.LayoutParams) house_editText.getLayoutParams();
        house_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        house_editText.setLayoutParams(house_editTextLayoutParams);

        /** street_editText*/
        RelativeLayout.LayoutParams street_textViewLayoutParams = (RelativeLayout.LayoutParams) street_textView.getLayoutParams();
        street_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        street_textView.setLayoutParams(street_textViewLayoutParams);

        RelativeLayout.LayoutParams street_editTextLayoutParams = (RelativeLayout.LayoutParams) street_editText.getLayoutParams();
        street_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        street_editText.setLayoutParams(street_editTextLayoutParams);

        /** landmark_editText*/
        RelativeLayout.LayoutParams landmark_textViewLayoutParams = (RelativeLayout.LayoutParams) landmark_textView.getLayoutParams();
        landmark_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        landmark_textView.setLayoutParams(landmark_textViewLayoutParams);

        RelativeLayout.LayoutParams landmark_editTextLayoutParams = (RelativeLayout.LayoutParams) landmark_editText.getLayoutParams();
        landmark_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        landmark_editText.setLayoutParams(landmark_editTextLayoutParams);

        /** locality_editText*/
        RelativeLayout.LayoutParams locality_textViewLayoutParams = (RelativeLayout.LayoutParams) locality_textView.getLayoutParams();
        locality_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        locality_textView.setLayoutParams(locality_textViewLayoutParams);

        RelativeLayout.LayoutParams locality_editTextLayoutParams = (RelativeLayout.LayoutParams) locality_editText.getLayoutParams();
        locality_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        locality_editText.setLayoutParams(locality_editTextLayoutParams);

        /** vtc_editText*/
        RelativeLayout.LayoutParams vtc_textViewLayoutParams = (RelativeLayout.LayoutParams) vtc_textView.getLayoutParams();
        vtc_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        vtc_textView.setLayoutParams(vtc_textViewLayoutParams);

        RelativeLayout.LayoutParams vtc_editTextLayoutParams = (RelativeLayout.LayoutParams) vtc_editText.getLayoutParams();
        vtc_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        vtc_editText.setLayoutParams(vtc_editTextLayoutParams);

        /** postoffice_editText*/
        RelativeLayout.LayoutParams postoffice_textViewLayoutParams = (RelativeLayout.LayoutParams) postoffice_textView.getLayoutParams();
        postoffice_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        postoffice_textView.setLayoutParams(postoffice_textViewLayoutParams);

        RelativeLayout.LayoutParams postoffice_editTextLayoutParams = (RelativeLayout.LayoutParams) postoffice_editText.getLayoutParams();
        postoffice_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        postoffice_editText.setLayoutParams(postoffice_editTextLayoutParams);

        /** district_editText*/
        RelativeLayout.LayoutParams district_textViewLayoutParams = (RelativeLayout.LayoutParams) district_textView.getLayoutParams();
        district_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        district_textView.setLayoutParams(district_textViewLayoutParams);

        RelativeLayout.LayoutParams district_editTextLayoutParams = (RelativeLayout.LayoutParams) district_editText.getLayoutParams();
        district_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        district_editText.setLayoutParams(district_editTextLayoutParams);

        /** subdistrict_editText*/
        RelativeLayout.LayoutParams subdistrict_textViewLayoutParams = (RelativeLayout.LayoutParams) subdistrict_textView.getLayoutParams();
        subdistrict_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        subdistrict_textView.setLayoutParams(subdistrict_textViewLayoutParams);

        RelativeLayout.LayoutParams subdistrict_editTextLayoutParams = (RelativeLayout.LayoutParams) subdistrict_editText.getLayoutParams();
        subdistrict_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        subdistrict_editText.setLayoutParams(subdistrict_editTextLayoutParams);

        /** state_editText*/
        RelativeLayout.LayoutParams state_textViewLayoutParams = (RelativeLayout.LayoutParams) state_textView.getLayoutParams();
        state_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        state_textView.setLayoutParams(state_textViewLayoutParams);

        RelativeLayout.LayoutParams state_editTextLayoutParams = (RelativeLayout.LayoutParams) state_editText.getLayoutParams();
        state_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        state_editText.setLayoutParams(state_editTextLayoutParams);

        /** pincode_editText*/
        RelativeLayout.LayoutParams pincode_textViewLayoutParams = (RelativeLayout.LayoutParams) pincode_textView.getLayoutParams();
        pincode_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        pincode_textView.setLayoutParams(pincode_textViewLayoutParams);

        RelativeLayout.LayoutParams pincode_editTextLayoutParams = (RelativeLayout.LayoutParams) pincode_editText.getLayoutParams();
        pincode_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        pincode_editText.setLayoutParams(pincode_editTextLayoutParams);

        /** dob_editText*/
        RelativeLayout.LayoutParams dob_textViewLayoutParams = (RelativeLayout.LayoutParams) dob_textView.getLayoutParams();
        dob_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        dob_textView.setLayoutParams(dob_textViewLayoutParams);

        RelativeLayout.LayoutParams dob_editTextLayoutParams = (RelativeLayout.LayoutParams) dob_editText.getLayoutParams();
        dob_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        dob_editText.setLayoutParams(dob_editTextLayoutParams);

        /** extra_info_1_editText*/
        RelativeLayout.LayoutParams extra_info_1_textViewLayoutParams = (RelativeLayout.LayoutParams) extra_info_1_textView.getLayoutParams();
        extra_info_1_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        extra_info_1_textView.setLayoutParams(extra_info_1_textViewLayoutParams);

        RelativeLayout.LayoutParams extra_info_1_editTextLayoutParams = (RelativeLayout.LayoutParams) extra_info_1_editText.getLayoutParams();
        extra_info_1_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        extra_info_1_editText.setLayoutParams(extra_info_1_editTextLayoutParams);

        /** extra_info_2_editText*/
        RelativeLayout.LayoutParams extra_info_2_textViewLayoutParams = (RelativeLayout.LayoutParams) extra_info_2_textView.getLayoutParams();
        extra_info_2_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        extra_info_2_textView.setLayoutParams(extra_info_2_textViewLayoutParams);

        RelativeLayout.LayoutParams extra_info_2_editTextLayoutParams = (RelativeLayout.LayoutParams) extra_info_2_editText.getLayoutParams();
        extra_info_2_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        extra_info_2_editText.setLayoutParams(extra_info_2_editTextLayoutParams);

        /** saveDetailButton*/
        RelativeLayout.LayoutParams saveDetailButtonLayoutParams = (RelativeLayout.LayoutParams) saveDetailButton.getLayoutParams();
        // The button gets 45% of the width, so it does not span the full row taken by a label and
        // its input.
        saveDetailButtonLayoutParams.width = (Constants.getScreenWidth(this) * 45) / 100;
        saveDetailButton.setLayoutParams(saveDetailButtonLayoutParams);

        // This text size argument of 5 is the only value in which the portrait sizing differs from
        // the landscape sizing.
        saveDetailButton.setTextSize(Constants.getTextSize(this,5));
    }

    /**
     * Uses exactly the same width percentages as initPortrait; because the screen width is read at
     * call time, the fields come out wider simply because the screen is wider.
     */
    public void initLandscape()
    {
        /** aadhaarno_editText*/
        RelativeLayout.LayoutParams aadhaarno_textViewLayoutParams = (RelativeLayout.LayoutParams) aadhaarno_textView.getLayoutParams();
        aadhaarno_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        aadhaarno_textView.setLayoutParams(aadhaarno_textViewLayoutParams);

        RelativeLayout.LayoutParams aadhaarno_editTextLayoutParams = (RelativeLayout.LayoutParams) aadhaarno_editText.getLayoutParams();
        aadhaarno_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        aadhaarno_editText.setLayoutParams(aadhaarno_editTextLayoutParams);

        /** name_editText*/
        RelativeLayout.LayoutParams name_textViewLayoutParams = (RelativeLayout.LayoutParams) name_textView.getLayoutParams();
        name_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        name_textView.setLayoutParams(name_textViewLayoutParams);

        RelativeLayout.LayoutParams name_editTextLayoutParams = (RelativeLayout.LayoutParams) name_editText.getLayoutParams();
        name_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        name_editText.setLayoutParams(name_editTextLayoutParams);

        /** gender_spinner*/
        RelativeLayout.LayoutParams gender_textViewLayoutParams = (RelativeLayout.LayoutParams) gender_textView.getLayoutParams();
        gender_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        gender_textView.setLayoutParams(gender_textViewLayoutParams);

        RelativeLayout.LayoutParams gender_spinnerLayoutParams = (RelativeLayout.LayoutParams) gender_spinner.getLayoutParams();
        gender_spinnerLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        gender_spinner.setLayoutParams(gender_spinnerLayoutParams);

        /** careof_editText*/
        RelativeLayout.LayoutParams careof_textViewLayoutParams = (RelativeLayout.LayoutParams) careof_textView.getLayoutParams();
        careof_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        careof_textView.setLayoutParams(careof_textViewLayoutParams);

        RelativeLayout.LayoutParams careof_editTextLayoutParams = (RelativeLayout.LayoutParams) careof_editText.getLayoutParams();
        careof_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        careof_editText.setLayoutParams(careof_editTextLayoutParams);

        /** house_editText*/
        RelativeLayout.LayoutParams house_textViewLayoutParams = (RelativeLayout.LayoutParams) house_textView.getLayoutParams();
        house_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        house_textView.setLayoutParams(house_textViewLayoutParams);

        RelativeLayout.LayoutParams house_editTextLayoutParams = (RelativeLayout.LayoutParams) house_editText.getLayoutParams();
        house_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        house_editText.setLayoutParams(house_editTextLayoutParams);

        /** street_editText*/
        RelativeLayout.LayoutParams street_textViewLayoutParams = (RelativeLayout.LayoutParams) street_textView.getLayoutParams();
        street_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        street_textView.setLayoutParams(street_textViewLayoutParams);

        RelativeLayout.LayoutParams street_editTextLayoutParams = (RelativeLayout.LayoutParams) street_editText.getLayoutParams();
        street_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        street_editText.setLayoutParams(street_editTextLayoutParams);

        /** landmark_editText*/
        RelativeLayout.LayoutParams landmark_textViewLayoutParams = (RelativeLayout.LayoutParams) landmark_textView.getLayoutParams();
        landmark_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        landmark_textView.setLayoutParams(landmark_textViewLayoutParams);

        RelativeLayout.LayoutParams landmark_editTextLayoutParams = (RelativeLayout.LayoutParams) landmark_editText.getLayoutParams();
        landmark_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        landmark_editText.setLayoutParams(landmark_editTextLayoutParams);

        /** locality_editText*/
        RelativeLayout.LayoutParams locality_textViewLayoutParams = (RelativeLayout.LayoutParams) locality_textView.getLayoutParams();
        locality_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        locality_textView.setLayoutParams(locality_textViewLayoutParams);

        RelativeLayout.LayoutParams locality_editTextLayoutParams = (RelativeLayout.LayoutParams) locality_editText.getLayoutParams();
        locality_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        locality_editText.setLayoutParams(locality_editTextLayoutParams);

        /** vtc_editText*/
        RelativeLayout.LayoutParams vtc_textViewLayoutParams = (RelativeLayout.LayoutParams) vtc_textView.getLayoutParams();
        vtc_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        vtc_textView.setLayoutParams(vtc_textViewLayoutParams);

        RelativeLayout.LayoutParams vtc_editTextLayoutParams = (RelativeLayout.LayoutParams) vtc_editText.getLayoutParams();
        vtc_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        vtc_editText.setLayoutParams(vtc_editTextLayoutParams);

        /** postoffice_editText*/
        RelativeLayout.LayoutParams postoffice_textViewLayoutParams = (RelativeLayout.LayoutParams) postoffice_textView.getLayoutParams();
        postoffice_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        postoffice_textView.setLayoutParams(postoffice_textViewLayoutParams);

        RelativeLayout.LayoutParams postoffice_editTextLayoutParams = (RelativeLayout.LayoutParams) postoffice_editText.getLayoutParams();
        postoffice_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        postoffice_editText.setLayoutParams(postoffice_editTextLayoutParams);

        /** district_editText*/
        RelativeLayout.LayoutParams district_textViewLayoutParams = (RelativeLayout.LayoutParams) district_textView.getLayoutParams();
        district_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        district_textView.setLayoutParams(district_textViewLayoutParams);

        RelativeLayout.LayoutParams district_editTextLayoutParams = (RelativeLayout.LayoutParams) district_editText.getLayoutParams();
        district_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        district_editText.setLayoutParams(district_editTextLayoutParams);

        /** subdistrict_editText*/
        RelativeLayout.LayoutParams subdistrict_textViewLayoutParams = (RelativeLayout.LayoutParams) subdistrict_textView.getLayoutParams();
        subdistrict_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        subdistrict_textView.setLayoutParams(subdistrict_textViewLayoutParams);

        RelativeLayout.LayoutParams subdistrict_editTextLayoutParams = (RelativeLayout.LayoutParams) subdistrict_editText.getLayoutParams();
        subdistrict_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        subdistrict_editText.setLayoutParams(subdistrict_editTextLayoutParams);

        /** state_editText*/
        RelativeLayout.LayoutParams state_textViewLayoutParams = (RelativeLayout.LayoutParams) state_textView.getLayoutParams();
        state_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        state_textView.setLayoutParams(state_textViewLayoutParams);

        RelativeLayout.LayoutParams state_editTextLayoutParams = (RelativeLayout.LayoutParams) state_editText.getLayoutParams();
        state_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        state_editText.setLayoutParams(state_editTextLayoutParams);

        /** pincode_editText*/
        RelativeLayout.LayoutParams pincode_textViewLayoutParams = (RelativeLayout.LayoutParams) pincode_textView.getLayoutParams();
        pincode_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        pincode_textView.setLayoutParams(pincode_textViewLayoutParams);

        RelativeLayout.LayoutParams pincode_editTextLayoutParams = (RelativeLayout.LayoutParams) pincode_editText.getLayoutParams();
        pincode_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        pincode_editText.setLayoutParams(pincode_editTextLayoutParams);

        /** dob_editText*/
        RelativeLayout.LayoutParams dob_textViewLayoutParams = (RelativeLayout.LayoutParams) dob_textView.getLayoutParams();
        dob_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        dob_textView.setLayoutParams(dob_textViewLayoutParams);

        RelativeLayout.LayoutParams dob_editTextLayoutParams = (RelativeLayout.LayoutParams) dob_editText.getLayoutParams();
        dob_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        dob_editText.setLayoutParams(dob_editTextLayoutParams);

        /** extra_info_1_editText*/
        RelativeLayout.LayoutParams extra_info_1_textViewLayoutParams = (RelativeLayout.LayoutParams) extra_info_1_textView.getLayoutParams();
        extra_info_1_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        extra_info_1_textView.setLayoutParams(extra_info_1_textViewLayoutParams);

        RelativeLayout.LayoutParams extra_info_1_editTextLayoutParams = (RelativeLayout.LayoutParams) extra_info_1_editText.getLayoutParams();
        extra_info_1_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        extra_info_1_editText.setLayoutParams(extra_info_1_editTextLayoutParams);

        /** extra_info_2_editText*/
        RelativeLayout.LayoutParams extra_info_2_textViewLayoutParams = (RelativeLayout.LayoutParams) extra_info_2_textView.getLayoutParams();
        extra_info_2_textViewLayoutParams.width = (Constants.getScreenWidth(this) * 35) / 100;
        extra_info_2_textView.setLayoutParams(extra_info_2_textViewLayoutParams);

        RelativeLayout.LayoutParams extra_info_2_editTextLayoutParams = (RelativeLayout.LayoutParams) extra_info_2_editText.getLayoutParams();
        extra_info_2_editTextLayoutParams.width = (Constants.getScreenWidth(this) * 65) / 100;
        extra_info_2_editText.setLayoutParams(extra_info_2_editTextLayoutParams);

        /** saveDetailButton*/
        RelativeLayout.LayoutParams saveDetailButtonLayoutParams = (RelativeLayout.LayoutParams) saveDetailButton.getLayoutParams();
        saveDetailButtonLayoutParams.width = (Constants.getScreenWidth(this) * 45) / 100;
        saveDetailButton.setLayoutParams(saveDetailButtonLayoutParams);

        // The smaller argument, 3.5 instead of portrait's 5, is the only difference between this
        // method and initPortrait.
        saveDetailButton.setTextSize(Constants.getTextSize(this,3.5f));
    }

    /**
     * Returns the field's trimmed text, or "-" when the field is empty, so that optional fields
     * left blank still carry a visible placeholder into the XML.
     */
    public String checkEditText(EditText edt)
    {
        String s;
        // The emptiness test is made on the untrimmed text, so a field holding only "   " is not
        // empty and comes back as "" after the trim rather than "-".
        if(edt.getText().toString() != null  && !edt.getText().toString().equals(""))
        {
            Log.v("true","123---");
            // Trimming removes leading and trailing whitespace, so "  Main Road " is returned as
            // "Main Road".
            s = edt.getText().toString().trim();
        }
        else
        {
            Log.v("false","123---");
            s = "-";
        }

        return  s;
    }

    /**
     * Runs only after the Save checks pass; it takes a timestamp, reads every field, derives the
     * gender code, the year and the care-of text, looks up a city when possible, and passes
     * everything to showDataAfterManualEntry.
     */
    public void insertDataIntoSQLite()
    {
        // The timestamp records when Save was pressed. The pattern gives a short month name,
        // day, year and 12-hour time with AM/PM.
        mCalendar = Calendar.getInstance();
        // The timestamp is formatted once here and reused as scan_date in the XML.
        currentDateTimeString = _dateTimeFormat.format(mCalendar.getTime());

        StringBuilder nameString;
        String uid, name, gender, yob, co, house, street, lm, loc, vtc, po,
                dist, subdist, state, pc, dob, current_date_time, extra_text, powered_by,
                latlong, location, extra_information_1, extra_information_2;

        // The number passes validation only with at least 12 characters, so the "-" placeholder
        // never reaches this value.
        uid = checkEditText(aadhaarno_editText);

        // Validation has already ensured a non-empty name that does not start with a space, so
        // charAt(0) below has a character to read.
        name = checkEditText(name_editText);
        nameString = new StringBuilder();
        nameString.append(name);
        // Only the first character is upper-cased and the rest stays as typed: "ravi kumar"
        // becomes "Ravi kumar".
        nameString.setCharAt(0,Character.toUpperCase(nameString.charAt(0)));
        name = nameString.toString();

        // Any selection other than exactly "Male" maps to "F", which with the two entries in the
        // adapter means Female.
        if (gender_spinner.getSelectedItem().toString().equals("Male"))
        {
            gender = "M";
        }
        else
        {
            gender = "F";
        }

        // The year part of the date that showDate wrote, which the field keeps when the screen is
        // recreated.
        yob = checkEditText(dob_editText).split("-")[0];
        // The prefix is added before escaping, so a care-of of "Ram" is sent as "C/O : Ram"; the
        // field is required, so "C/O : -" cannot occur after validation.
        co = "C/O : " + checkEditText(careof_editText);
        // The optional address fields from here on become "-" when left empty, thanks to
        // checkEditText.
        house = checkEditText(house_editText);
        street = checkEditText(street_editText);
        lm = checkEditText(landmark_editText);
        loc = checkEditText(locality_editText);
        vtc = checkEditText(vtc_editText);
        po = checkEditText(postoffice_editText);
        dist = checkEditText(district_editText);
        subdist = checkEditText(subdistrict_editText);
        state = checkEditText(state_editText);
        // The pincode field has no character filter, so whatever it holds is passed on and escaped
        // later with the rest.
        pc = checkEditText(pincode_editText);
        // The whole date text as showDate wrote it, year-month-day without zero padding, so
        // January is written as 1.
        dob = checkEditText(dob_editText);
        // Copies the timestamp formatted at the top of this method for use as scan_date.
        current_date_time = currentDateTimeString;
        // The default extra text comes from shared storage and goes into the markup escaped, like
        // the form fields.
        extra_text = sharedStorage.getDefaultExtraText();
        // A fixed attribution string sent with every record, whatever the user typed.
        powered_by = "AadhaarDekho.com";
        // Taken from a shared static value in Constants that is read again below for the city
        // lookup.
        latlong = Constants.lat_long;
        // Stays empty unless the network check and the coordinate check below both succeed, giving
        // location="" in the XML.
        location = "";

        // Unlike the other fields these skip checkEditText, so a blank extra field stays ""
        // instead of "-".
        extra_information_1 = extra_info_1_editText.getText().toString().trim();
        extra_information_2 = extra_info_2_editText.getText().toString().trim();

        // Debug output of the two extra values written to standard output.
        System.out.println("extra_information_1" + extra_information_1);
        System.out.println("extra_information_2" + extra_information_2);

        // The city lookup is tried only when a network is available; otherwise the record is sent
        // without a location.
        if(Constants.isNetworkAvailable(this))
        {
            // The null and empty checks come before split, which would fail on a null string.
            if ((Constants.lat_long != null) && !Constants.lat_long.isEmpty())
            {
                // The coordinates are expected as two parts separated by a single space, for
                // example "a b" splits into "a" and "b".
                String[] lat_Long = Constants.lat_long.split(" ");
                // getAddress is given the two parts first, and only then is the city read back
                // from GetLocationClass.
                GetLocationClass.getAddress(lat_Long[0], lat_Long[1]);
                location = GetLocationClass.getCity();
            }
        }

        // Hands over all collected values; this call opens the next screen and finishes this one.
        showDataAfterManualEntry(uid, name, gender, yob, co, house, street, lm, loc,
                vtc, po, dist, subdist, state, pc, dob, current_date_time, extra_text, powered_by, latlong,
                location, extra_information_1, extra_information_2);
    }

    /**
     * Builds one self-closing PrintLetterBarcodeData element from the values, opens
     * ShowScannedDataActivity with it, shows a confirmation toast and finishes, so Back from the
     * next screen does not return to this filled-in form.
     */
    public void showDataAfterManualEntry(String uid, String name, String gender, String yob,
                                          String co, String house, String street, String lm,  String loc, String vtc, String po,
                                          String dist, String subdist, String state, String pc, String dob, String current_date_time,
                                          String extra_text, String powered_by, String latlong,
                                          String location, String extra_information_1, String extra_information_2)
    {
        // Every value is placed between double quotes with its markup characters escaped, so the
        // next screen reads back exactly what was entered.
        String aadhaarXmlString = "<PrintLetterBarcodeData uid=\"" + TextUtils.htmlEncode(uid) + "\" name=\"" + TextUtils.htmlEncode(name) + "\" gender=\"" + TextUtils.htmlEncode(gender) +
                "\" yob=\"" + TextUtils.htmlEncode(yob) + "\" co=\"" + TextUtils.htmlEncode(co) +"\" house=\"" + TextUtils.htmlEncode(house) + "\" street=\"" + TextUtils.htmlEncode(street) +"\" lm=\"" + TextUtils.htmlEncode(lm) +
                "\" loc=\"" + TextUtils.htmlEncode(loc) + "\" vtc=\"" + TextUtils.htmlEncode(vtc) + "\" po=\"" + TextUtils.htmlEncode(po) + "\" dist=\"" + TextUtils.htmlEncode(dist) + "\" subdist=\"" + TextUtils.htmlEncode(subdist) +
                "\" state=\"" + TextUtils.htmlEncode(state) + "\" pc=\"" + TextUtils.htmlEncode(pc) + "\" dob=\"" + TextUtils.htmlEncode(dob) + "\" scan_date=\"" + TextUtils.htmlEncode(current_date_time) +
                "\" extra_text=\"" + TextUtils.htmlEncode(extra_text) + "\" powered_by=\"" + TextUtils.htmlEncode(powered_by) + "\" location=\"" + TextUtils.htmlEncode(location) + "\" " +
                "extra_information_1=\"" + TextUtils.htmlEncode(extra_information_1) + "\" " + "extra_information_2=\"" + TextUtils.htmlEncode(extra_information_2) + "\"" + "/>";
        // The whole record travels to the next screen as this single XML string.
        Constants.openActivity(this, ShowScannedDataActivity.class, aadhaarXmlString);
        Toast.makeText(this, "Save Successfully", Toast.LENGTH_SHORT).show();
        // Removes this screen from the back stack after the hand-off.
        finish();
    }

    /**
     * Used only in init to give the date picker dialog today's date as its starting point.
     */
    private Calendar calendar;
    private int year, month, day;
    private DatePicker datePicker;
    /**
     * Built once in init and shown on each tap on the date field.
     */
    DatePickerDialog dobDatePickerDialog;
    /**
     * Set to the picked year by showDate.
     */
    String YOB;
    DBHelper aadhaardb;
    /**
     * These are the same characters listed in the notice text: the markup characters that
     * showDataAfterManualEntry escapes.
     */
    private String blockCharacterSet = "<&>'\"";
    /**
     * Shared by all eleven filtered fields; it looks only at the newly inserted text and ignores
     * what the field already holds.
     */
    private InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The characters of blockCharacterSet are dropped from the inserted chunk. Typing "<"
            // alone returns "", and a pasted "a<b" becomes "ab". A deletion passes an empty source,
            // which loses nothing and is accepted.
            if (source != null) {
                // blockCharacterSet is placed inside a regex character class, so any character
                // added to it must be valid there; a second & next to the first would form Java's
                // class intersection operator.
                String kept = source.subSequence(start, end).toString().replaceAll("[" + blockCharacterSet + "]", "");
                // The original text is replaced only when something was actually removed, so
                // ordinary input keeps its spans and composing state.
                if (kept.length() < end - start) return kept;
            }
            // Returning null tells the framework to accept the inserted text unchanged.
            return null;
        }
    };

    // sets the date when the user has selected one
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
    {
        // Runs when the user confirms a date in the dialog; the date can be at most the limit set
        // in init.
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // month is zero-based
            showDate(year, month + 1, day);
        }
    };

    // set date in EditText
    private void showDate(int year, int month, int day)
    {
        // Writes year-month-day with no zero padding, and the year comes first because
        // insertDataIntoSQLite takes the part before the first "-" as the year of birth.
        dob_editText.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
        // Keeps the picked year as a string in YOB.
        YOB=""+year;
        // Clears the "Mandatory" error that a failed Save may have set on this field.
        dob_editText.setError(null);
    }

    // Handle on select of spinner value and text change
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Nothing happens here; the gender is read directly from the spinner when Save is pressed.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reports a screen view and an event every time the activity comes to the foreground, so
     * returning to it from another screen counts again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The tracking calls go through the application object returned by QRApp.getInstance().
        QRApp.getInstance().trackScreenView("AadhaarDetailManualEntryActivity");

        // Build and send an Event.
        QRApp.getInstance().trackEvent("Activity", "Running", "AadhaarDetailManualEntryActivity Running");
    }

    /**
     * When this runs instead of a recreation, the views keep their content and only widths and
     * text size are recomputed; a square or undefined orientation matches neither branch and
     * leaves the sizes unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortrait();
        }
        // The sizing above runs before the superclass call, and the field contents are left
        // untouched either way.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown, even though onCreateOptionsMenu
        // inflates one.
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch(item.getItemId())
        {
            // Share records an analytics event and then hands the app's store listing link to the
            // share helper.
            case R.id.share_item:
                QRApp.getInstance().trackEvent("App Share Btn", "Share Clicked", "Share AadhaarDekho");

                Constants.shareAppLink(this,
                        "https://play.google.com/store/apps/details?id=com.galtarix.AadhaarCardReader&hl=en");
                 break;
            // Rate records an event and then opens the app's store page through a market link.
            case R.id.rate_us_item:
                QRApp.getInstance().trackEvent("Rate App Btn", "Rate Us Clicked", "Rate the app");

                Constants.openBrowserWithUrl(this,
                        Uri.parse("market://details?id=com.galtarix.AadhaarCardReader"));
                 break;
        }

        // The drawer is closed after any item, including ones that match neither case.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as handled.
        return true;
    }

    /**
     * Inflates the main menu, but onPrepareOptionsMenu returns false, so the menu is not
     * displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
