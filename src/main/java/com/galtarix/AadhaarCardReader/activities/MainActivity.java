/*
 * Runs the main screen: a toolbar with a navigation drawer, a button that starts a QR scan, a
 * button that opens history, and two text fields whose default email and extra text are restored
 * from SharedStorage and written back on every keystroke. Once the location permission is held, a
 * Handler polls SelfLocationManager every three seconds and stores the position in static fields
 * of Constants. A scan result from either the external scanner app or the built-in ZXing scanner
 * is kept only if it holds the PrintLetterBarcodeData tag; it is trimmed to start at that tag and
 * handed to ShowScannedDataActivity. View sizes are percentages of the screen, set by initPortrait
 * or initLandscape at startup and again on orientation change. Request codes 0 (camera), 1
 * (location) and 4 (external scanner) tie each request to its branch in the result callbacks.
 */
package com.galtarix.AadhaarCardReader.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtarix.AadhaarCardReader.R;
import com.galtarix.AadhaarCardReader.application.QRApp;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.SelfLocationManager;
import com.galtarix.AadhaarCardReader.others.SharedStorage;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so init and addToolBarNav pass this. onClick handles
 * the bottom buttons and onNavigationItemSelected handles drawer items.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Used as the log tag and passed to QRApp's trackScreenView and trackEvent in onResume.
     */
    public static final String TAG = "MainActivity";
    RelativeLayout startScanLayout, historyLayout, emailLayout, messageLayout, bottomLayout, emailEditTextLayout, msgEditTextLayout;
    RelativeLayout default_img_and_email_editText_layout, default_email_img_layout, default_img_and_extratext_editText_layout, default_extratext_img_layout;
    ImageView startScanImg, historyImg, qrImgView, adharImgView;
    TextView emailHeading, msgHeading, extratext_optional, email_optional, startScanTxt, historyTxt;
    JSONObject jsonObj;
    private String Address1 = "";
    private String Address2 = "";
    private String City = "";
    private String State = "";
    private String Country = "";
    private String County = "";
    private String PIN = "";
    EditText emailEditText,msgEditText;
    CoordinatorLayout coordinatorLayout;
    /**
     * Holds the current polling task. The task reposts this field and onDestroy removes it by this
     * field, so both refer to the same pending instance.
     */
    Runnable locationRunnable;
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread, and every location update runs there.
     */
    Handler locationHandler = new Handler();
    /**
     * Created in init before getLocationWithPermission, which uses it on every path; it is null
     * until then.
     */
    private SelfLocationManager selfLocationManager;
    /**
     * Set in onCreate before init, because init reads the saved defaults from it and its text
     * watchers write to it.
     */
    SharedStorage sharedStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This will keep the keypad to hide.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come before every findViewById below and in init; before it, those lookups would
        // return null.
        setContentView(R.layout.activity_main);
        sharedStorage = SharedStorage.getInstance(getApplicationContext());
        // Looked up before init because the location permission request started from init can show
        // a Snackbar anchored to this layout.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        addToolBarNav();
        // Finds the views, sizes them for the current orientation, starts the location flow and
        // attaches the text watchers, in that order.
        init();
    }

    public void addToolBarNav(){
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the Toolbar act as the action bar, so the menu inflated in onCreateOptionsMenu
        // goes into it.
        setSupportActionBar(toolbar);

        // Find our drawer view
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer so its icon follows the drawer opening and closing.
        drawer.setDrawerListener(toggle);
        // Aligns the toggle icon with the drawer's current state right after setup; without it the
        // icon may not match until the drawer first moves.
        toggle.syncState();

        // Setup drawer view
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps go to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);
    }

    public void init() {
        emailEditTextLayout = (RelativeLayout) findViewById(R.id.emailEditTextLayout);
        msgEditTextLayout = (RelativeLayout) findViewById(R.id.msgEditTextLayout);
        emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        historyLayout = (RelativeLayout) findViewById(R.id.historyLayout);
        startScanLayout = (RelativeLayout) findViewById(R.id.startScanLayout);
        default_img_and_email_editText_layout = (RelativeLayout) findViewById(R.id.default_img_and_email_editText_layout);
        default_img_and_extratext_editText_layout = (RelativeLayout) findViewById(R.id.default_img_and_extratext_editText_layout);
        default_email_img_layout = (RelativeLayout) findViewById(R.id.default_email_img_layout);
        default_extratext_img_layout = (RelativeLayout) findViewById(R.id.default_extratext_img_layout);
        qrImgView = (ImageView) findViewById(R.id.qrImgView);
        adharImgView = (ImageView) findViewById(R.id.adharImgView);
        startScanImg = (ImageView) findViewById(R.id.startScanImg);
        historyImg = (ImageView) findViewById(R.id.historyImg);
        emailHeading = (TextView) findViewById(R.id.emailHeading);
        email_optional = (TextView) findViewById(R.id.email_optional);
        msgHeading = (TextView) findViewById(R.id.msgHeading);
        extratext_optional = (TextView) findViewById(R.id.extratext_optional);

        startScanTxt = (TextView) findViewById(R.id.startScanTxt);
        historyTxt = (TextView) findViewById(R.id.historyTxt);
        msgEditText = (EditText) findViewById(R.id.msgEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);

        // All four views send taps to onClick, but only historyLayout and startScanLayout have
        // cases there; taps on the two image views reach the default case and do nothing.
        qrImgView.setOnClickListener(this);
        adharImgView.setOnClickListener(this);
        startScanLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);

        // Picks the sizing pass for the orientation at creation time; later rotations go through
        // onConfigurationChanged when the activity is not recreated.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortrait();
            Log.e("Activity", "Portrait");
        } else {
            initLandscape();
            Log.e("Activity", "Landscape");
        }
        // Must exist before getLocationWithPermission on the next lines, which calls settingDialog
        // and getLocation on it.
        selfLocationManager = new SelfLocationManager(MainActivity.this);
        // Constants.lat_long is static, so this can print a value left from an earlier instance of
        // this screen in the same process.
        Log.v("initial", "---" + Constants.lat_long);
        // Either asks for the location permission or, if it is already held, starts polling.
        getLocationWithPermission();

        // The literal string "null" is treated as nothing saved; in that case the field keeps the
        // text it has from the layout.
        if (!sharedStorage.getDefaultEmail().equals("null")){
            emailEditText.setText(sharedStorage.getDefaultEmail());
        }
        // Same "null" check, for the extra text.
        if (!sharedStorage.getDefaultExtraText().equals("null")){
            msgEditText.setText(sharedStorage.getDefaultExtraText());
        }

        // The watchers are attached after the saved values are put in the fields, so restoring
        // them does not fire the watchers and rewrite storage.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Saves the whole field on every change, so the stored default matches the field
                // even if the screen closes mid-typing.
                sharedStorage.setDefaultEmail(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the container's background when Constants.isEmailValid rejects the text.
                // The value is saved either way, since onTextChanged has already stored it.
                if (Constants.isEmailValid(s.toString())){
                    emailEditTextLayout.setBackgroundResource(R.drawable.shape);
                }else {
                    emailEditTextLayout.setBackgroundResource(R.drawable.invalid_email_shape);
                }
                Log.v("Email Auto Save","123 = "+sharedStorage.getDefaultEmail());
            }
        });
        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Saves the extra text on each change; unlike the email, no validation follows.
                sharedStorage.setDefaultExtraText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.v("ExtraText Auto Save","123 = "+sharedStorage.getDefaultExtraText());
            }
        });
    }

    /**
     * Every size here is a percentage of the screen width or height from Constants, in integer
     * arithmetic with the multiply first, so the fraction is dropped only at the end. For a 1080
     * by 1920 screen, 36/100 of the width is 38880 / 100 = 388 pixels and 7/100 of the height is
     * 134. Each block changes the view's existing LayoutParams and sets them back so the view lays
     * out again.
     */
    public void initPortrait() {
        emailHeading.setTextSize(Constants.getTextSize(MainActivity.this, 4.0f));
        RelativeLayout.LayoutParams emailHeadingParams = (RelativeLayout.LayoutParams) emailHeading.getLayoutParams();
        // Top and bottom margins of 2% of the screen height, 38 pixels on a 1920 tall screen; the
        // other three headings use the same pair.
        emailHeadingParams.setMargins(0,Constants.getScreenHeight(MainActivity.this)*2/100,0,Constants.getScreenHeight(MainActivity.this)*2/100);
        emailHeading.setLayoutParams(emailHeadingParams);

        email_optional.setTextSize(Constants.getTextSize(MainActivity.this, 4.0f));
        RelativeLayout.LayoutParams email_optionalParams = (RelativeLayout.LayoutParams) email_optional.getLayoutParams();
        email_optionalParams.setMargins(0,Constants.getScreenHeight(MainActivity.this)*2/100,0,Constants.getScreenHeight(MainActivity.this)*2/100);
        email_optional.setLayoutParams(email_optionalParams);

        RelativeLayout.LayoutParams default_img_and_editText_layoutParams = (RelativeLayout.LayoutParams) default_img_and_email_editText_layout.getLayoutParams();
        // The row holding the icon and the email box takes 90% of the width and 7% of the height.
        default_img_and_editText_layoutParams.width = Constants.getScreenWidth(MainActivity.this)*90/100;
        default_img_and_editText_layoutParams.height = Constants.getScreenHeight(MainActivity.this)*7/100;
        default_img_and_email_editText_layout.setLayoutParams(default_img_and_editText_layoutParams);

        RelativeLayout.LayoutParams default_email_img_layoutParams = (RelativeLayout.LayoutParams) default_email_img_layout.getLayoutParams();
        // The width is taken from the screen height, not the width, so the icon box is a square
        // exactly as tall as its row.
        default_email_img_layoutParams.width = Constants.getScreenHeight(MainActivity.this)*7/100;
        default_email_img_layoutParams.height = Constants.getScreenHeight(MainActivity.this)*7/100;
        default_email_img_layout.setLayoutParams(default_email_img_layoutParams);

        RelativeLayout.LayoutParams emailEditTextLayoutParams = (RelativeLayout.LayoutParams) emailEditTextLayout.getLayoutParams();
        // The box spans 88% of the width, while the EditText inside it is narrower at 65%.
        emailEditTextLayoutParams.width = Constants.getScreenWidth(MainActivity.this)*88/100;
        emailEditTextLayoutParams.height = Constants.getScreenHeight(MainActivity.this)*7/100;
        emailEditTextLayout.setLayoutParams(emailEditTextLayoutParams);

        emailEditText.setTextSize(Constants.getTextSize(MainActivity.this, 4.8f));
        RelativeLayout.LayoutParams emailEditTextParams = (RelativeLayout.LayoutParams) emailEditText.getLayoutParams();
        // Same height as its row, 134 pixels on a 1920 tall screen, so the field fills the row
        // vertically.
        emailEditTextParams.width = Constants.getScreenWidth(MainActivity.this)*65/100;
        emailEditTextParams.height = Constants.getScreenHeight(MainActivity.this)*7/100;
        emailEditText.setLayoutParams(emailEditTextParams);


        msgHeading.setTextSize(Constants.getTextSize(MainActivity.this, 4.0f));
        RelativeLayout.LayoutParams msgHeadingParams = (RelativeLayout.LayoutParams) msgHeading.getLayoutParams();
        msgHeadingParams.setMargins(0,Constants.getScreenHeight(MainActivity.this)*2/100,0,Constants.getScreenHeight(MainActivity.this)*2/100);
        msgHeading.setLayoutParams(msgHeadingParams);

        extratext_optional.setTextSize(Constants.getTextSize(MainActivity.this, 4.0f));
        RelativeLayout.LayoutParams extratext_optionalParams = (RelativeLayout.LayoutParams) extratext_optional.getLayoutParams();
        extratext_optionalParams.setMargins(0,Constants.getScreenHeight(MainActivity.this)*2/100,0,Constants.getScreenHeight(MainActivity.this)*2/100);
        extratext_optional.setLayoutParams(extratext_optionalParams);

        // Mirrors the email row: 90% by 7% for the row, a square icon box from the height, an 88%
        // box and a 65% field.
        RelativeLayout.LayoutParams default_img_and_extratext_editText_layoutParams = (RelativeLayout.LayoutParams) default_img_and_extratext_editText_layout.getLayoutParams();
        default_img_and_extratext_editText_layoutParams.width = Constants.getScreenWidth(MainActivity.this)*90/100;
        default_img_and_extratext_editText_layoutParams.height = Constants.getScreenHeight(MainActivity.this)*7/100;
        default_img_and_extratext_editText_layout.setLayoutParams(default_img_and_extratext_editText_layoutParams);

        RelativeLayout.LayoutParams default_extratext_img_layoutParams = (RelativeLayout.LayoutParams) default_extratext_img_layout.getLayoutParams();
        default_extratext_img_layoutParams.width = Constants.getScreenHeight(MainActivity.this)*7/100;
        default_extratext_img_layoutParams.height = Constants.getScreenHeight(MainActivity.this)*7/100;
        default_extratext_img_layout.setLayoutParams(default_extratext_img_layoutParams);

        RelativeLayout.LayoutParams msgEditTextLayoutParams = (RelativeLayout.LayoutParams) msgEditTextLayout.getLayoutParams();
        msgEditTextLayoutParams.width = Constants.getScreenWidth(MainActivity.this)*88/100;
        msgEditTextLayoutParams.height = Constants.getScreenHeight(MainActivity.this)*7/100;
        msgEditTextLayout.setLayoutParams(msgEditTextLayoutParams);

        msgEditText.setTextSize(Constants.getTextSize(MainActivity.this, 4.8f));
        RelativeLayout.LayoutParams msgEditTextParams = (RelativeLayout.LayoutParams) msgEditText.getLayoutParams();
        msgEditTextParams.width = Constants.getScreenWidth(MainActivity.this)*65/100;
        msgEditTextParams.height = Constants.getScreenHeight(MainActivity.this)*7/100;
        msgEditText.setLayoutParams(msgEditTextParams);

        RelativeLayout.LayoutParams qrImgViewParams = (RelativeLayout.LayoutParams) qrImgView.getLayoutParams();
        // Both sides come from the width, so the image stays square, 388 by 388 pixels on a 1080
        // wide screen.
        qrImgViewParams.width = Constants.getScreenWidth(MainActivity.this) * 36 / 100;
        qrImgViewParams.height = Constants.getScreenWidth(MainActivity.this) * 36 / 100;
        qrImgView.setLayoutParams(qrImgViewParams);

        RelativeLayout.LayoutParams adharImgViewParams = (RelativeLayout.LayoutParams) adharImgView.getLayoutParams();
        // Square at half the screen width, 540 pixels on a 1080 wide screen, moved right by a 3%
        // left margin of 32 pixels.
        adharImgViewParams.width = Constants.getScreenWidth(MainActivity.this) * 50 / 100;
        adharImgViewParams.height = Constants.getScreenWidth(MainActivity.this) * 50 / 100;
        adharImgViewParams.leftMargin = Constants.getScreenWidth(MainActivity.this) * 3 / 100;
        adharImgView.setLayoutParams(adharImgViewParams);

        historyTxt.setTextSize(Constants.getTextSize(MainActivity.this, 4.5f));

        RelativeLayout.LayoutParams historyLayoutParams = (RelativeLayout.LayoutParams) historyLayout.getLayoutParams();
        // The history and start-scan layouts are each given half the screen width.
        historyLayoutParams.width = Constants.getScreenWidth(MainActivity.this) * 50 / 100;
        historyLayout.setLayoutParams(historyLayoutParams);

        RelativeLayout.LayoutParams historyImgParams = (RelativeLayout.LayoutParams) historyImg.getLayoutParams();
        // Icon square at 7% of the width, 75 pixels on a 1080 wide screen.
        historyImgParams.width = Constants.getScreenWidth(MainActivity.this) * 7 / 100;
        historyImgParams.height = Constants.getScreenWidth(MainActivity.this) * 7 / 100;
        historyImg.setLayoutParams(historyImgParams);

        startScanTxt.setTextSize(Constants.getTextSize(MainActivity.this, 4.5f));

        RelativeLayout.LayoutParams moreLayoutParams = (RelativeLayout.LayoutParams) startScanLayout.getLayoutParams();
        moreLayoutParams.width = Constants.getScreenWidth(MainActivity.this) * 50 / 100;
        startScanLayout.setLayoutParams(moreLayoutParams);

        RelativeLayout.LayoutParams moreImgParams = (RelativeLayout.LayoutParams) startScanImg.getLayoutParams();
        moreImgParams.width = Constants.getScreenWidth(MainActivity.this) * 7 / 100;
        moreImgParams.height = Constants.getScreenWidth(MainActivity.this) * 7 / 100;
        startScanImg.setLayoutParams(moreImgParams);
    }

    /**
     * Uses the same views and percentage scheme as initPortrait, with rows at 15% of the height
     * instead of 7% and smaller text factors. On a 1920 by 1080 screen, 15/100 of the height is
     * 16200 / 100 = 162 pixels, so the square icon boxes are 162 by 162. Both passes set the same
     * properties on the same views, so switching orientation overwrites every value the other pass
     * set.
     */
    public void initLandscape() {
        emailHeading.setTextSize(Constants.getTextSize(MainActivity.this, 3.0f));
        RelativeLayout.LayoutParams emailHeadingParams = (RelativeLayout.LayoutParams) emailHeading.getLayoutParams();
        emailHeadingParams.setMargins(0,Constants.getScreenHeight(MainActivity.this)*2/100,0,Constants.getScreenHeight(MainActivity.this)*2/100);
        emailHeading.setLayoutParams(emailHeadingParams);

        email_optional.setTextSize(Constants.getTextSize(MainActivity.this, 3.0f));
        RelativeLayout.LayoutParams email_optionalParams = (RelativeLayout.LayoutParams) email_optional.getLayoutParams();
        email_optionalParams.setMargins(0,Constants.getScreenHeight(MainActivity.this)*2/100,0,Constants.getScreenHeight(MainActivity.this)*2/100);
        email_optional.setLayoutParams(email_optionalParams);

        RelativeLayout.LayoutParams default_img_and_editText_layoutParams = (RelativeLayout.LayoutParams) default_img_and_email_editText_layout.getLayoutParams();
        default_img_and_editText_layoutParams.width = Constants.getScreenWidth(MainActivity.this)*90/100;
        default_img_and_editText_layoutParams.height = Constants.getScreenHeight(MainActivity.this)*15/100;
        default_img_and_email_editText_layout.setLayoutParams(default_img_and_editText_layoutParams);

        RelativeLayout.LayoutParams default_email_img_layoutParams = (RelativeLayout.LayoutParams) default_email_img_layout.getLayoutParams();
        default_email_img_layoutParams.width = Constants.getScreenHeight(MainActivity.this)*15/100;
        default_email_img_layoutParams.height = Constants.getScreenHeight(MainActivity.this)*15/100;
        default_email_img_layout.setLayoutParams(default_email_img_layoutParams);

        RelativeLayout.LayoutParams emailEditTextLayoutParams = (RelativeLayout.LayoutParams) emailEditTextLayout.getLayoutParams();
        emailEditTextLayoutParams.width = Constants.getScreenWidth(MainActivity.this)*88/100;
        emailEditTextLayoutParams.height = Constants.getScreenHeight(MainActivity.this)*15/100;
        emailEditTextLayout.setLayoutParams(emailEditTextLayoutParams);

        emailEditText.setTextSize(Constants.getTextSize(MainActivity.this, 3.5f));
        RelativeLayout.LayoutParams emailEditTextParams = (RelativeLayout.LayoutParams) emailEditText.getLayoutParams();
        // The text field is 75% of the width here and 12% of the height inside a 15% row.
        emailEditTextParams.width = Constants.getScreenWidth(MainActivity.this)*75/100;
        emailEditTextParams.height = Constants.getScreenHeight(MainActivity.this)*12/100;
        emailEditText.setLayoutParams(emailEditTextParams);


        msgHeading.setTextSize(Constants.getTextSize(MainActivity.this, 3.0f));
        RelativeLayout.LayoutParams msgHeadingParams = (RelativeLayout.LayoutParams) msgHeading.getLayoutParams();
        msgHeadingParams.setMargins(0,Constants.getScreenHeight(MainActivity.this)*2/100,0,Constants.getScreenHeight(MainActivity.this)*2/100);
        msgHeading.setLayoutParams(msgHeadingParams);

        extratext_optional.setTextSize(Constants.getTextSize(MainActivity.this, 3.0f));
        RelativeLayout.LayoutParams extratext_optionalParams = (RelativeLayout.LayoutParams) extratext_optional.getLayoutParams();
        extratext_optionalParams.setMargins(0,Constants.getScreenHeight(MainActivity.this)*2/100,0,Constants.getScreenHeight(MainActivity.this)*2/100);
        extratext_optional.setLayoutParams(extratext_optionalParams);

        // These params belong to default_img_and_extratext_editText_layout, the extra-text row,
        // sized 90% by 15% like the email row.
        RelativeLayout.LayoutParams msgEditTextLayoutParamsLand = (RelativeLayout.LayoutParams) default_img_and_extratext_editText_layout.getLayoutParams();
        msgEditTextLayoutParamsLand.width = Constants.getScreenWidth(MainActivity.this)*90/100;
        msgEditTextLayoutParamsLand.height = Constants.getScreenHeight(MainActivity.this)*15/100;
        default_img_and_extratext_editText_layout.setLayoutParams(msgEditTextLayoutParamsLand);

        RelativeLayout.LayoutParams default_extratext_img_layoutParams = (RelativeLayout.LayoutParams) default_extratext_img_layout.getLayoutParams();
        default_extratext_img_layoutParams.width = Constants.getScreenHeight(MainActivity.this)*15/100;
        default_extratext_img_layoutParams.height = Constants.getScreenHeight(MainActivity.this)*15/100;
        default_extratext_img_layout.setLayoutParams(default_extratext_img_layoutParams);

        RelativeLayout.LayoutParams msgEditTextLayoutParams = (RelativeLayout.LayoutParams) msgEditTextLayout.getLayoutParams();
        msgEditTextLayoutParams.width = Constants.getScreenWidth(MainActivity.this)*88/100;
        msgEditTextLayoutParams.height = Constants.getScreenHeight(MainActivity.this)*15/100;
        msgEditTextLayout.setLayoutParams(msgEditTextLayoutParams);

        RelativeLayout.LayoutParams msgEditTextParams = (RelativeLayout.LayoutParams) msgEditText.getLayoutParams();
        msgEditTextParams.width = Constants.getScreenWidth(MainActivity.this)*75/100;
        msgEditTextParams.height = Constants.getScreenHeight(MainActivity.this)*12/100;
        msgEditText.setLayoutParams(msgEditTextParams);
        msgEditText.setTextSize(Constants.getTextSize(MainActivity.this, 3.5f));

        RelativeLayout.LayoutParams qrImgViewParams = (RelativeLayout.LayoutParams) qrImgView.getLayoutParams();
        // The QR image shrinks to 30% of the width, 576 pixels on a 1920 wide screen.
        qrImgViewParams.width = Constants.getScreenWidth(MainActivity.this) * 30 / 100;
        qrImgViewParams.height = Constants.getScreenWidth(MainActivity.this) * 30 / 100;
        qrImgView.setLayoutParams(qrImgViewParams);

        RelativeLayout.LayoutParams adharImgViewParams = (RelativeLayout.LayoutParams) adharImgView.getLayoutParams();
        // 35% of the width, 672 pixels on a 1920 wide screen, with the same 3% left margin as
        // portrait, here 57 pixels.
        adharImgViewParams.width = Constants.getScreenWidth(MainActivity.this) * 35 / 100;
        adharImgViewParams.height = Constants.getScreenWidth(MainActivity.this) * 35 / 100;
        adharImgViewParams.leftMargin = Constants.getScreenWidth(MainActivity.this) * 3 / 100;
        adharImgView.setLayoutParams(adharImgViewParams);


        RelativeLayout.LayoutParams historyLayoutParams = (RelativeLayout.LayoutParams) historyLayout.getLayoutParams();
        historyLayoutParams.width = Constants.getScreenWidth(MainActivity.this) * 50 / 100;
        historyLayout.setLayoutParams(historyLayoutParams);

        historyTxt.setTextSize(Constants.getTextSize(MainActivity.this, 3.5f));

        RelativeLayout.LayoutParams historyImgParams = (RelativeLayout.LayoutParams) historyImg.getLayoutParams();
        // The history icon drops to 4% of the width, 76 pixels on a 1920 wide screen, while the
        // start-scan icon below stays at 7%, 134 pixels.
        historyImgParams.width = Constants.getScreenWidth(MainActivity.this) * 4 / 100;
        historyImgParams.height = Constants.getScreenWidth(MainActivity.this) * 4 / 100;
        historyImg.setLayoutParams(historyImgParams);

        RelativeLayout.LayoutParams moreLayoutParams = (RelativeLayout.LayoutParams) startScanLayout.getLayoutParams();
        moreLayoutParams.width = Constants.getScreenWidth(MainActivity.this) * 50 / 100;
        startScanLayout.setLayoutParams(moreLayoutParams);

        startScanTxt.setTextSize(Constants.getTextSize(MainActivity.this, 3.5f));

        RelativeLayout.LayoutParams moreImgParams = (RelativeLayout.LayoutParams) startScanImg.getLayoutParams();
        moreImgParams.width = Constants.getScreenWidth(MainActivity.this) * 7 / 100;
        moreImgParams.height = Constants.getScreenWidth(MainActivity.this) * 7 / 100;
        startScanImg.setLayoutParams(moreImgParams);
    }

    /*
    * Location
    * */

    public void requestLocationPermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Log.i(TAG, "Displaying Location permission rationale to provide additional context.");
            // The rationale path runs when the platform reports that the user denied location
            // before. The indefinite Snackbar stays until its OK action requests again, and
            // request code 1 routes the answer to the location branch of
            // onRequestPermissionsResult; the else branch uses the same code.
            Snackbar.make(coordinatorLayout, R.string.permission_location_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request the permission once more.
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            }).show();
        } else {
            // Location permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }

    /**
     * Same pattern as the location request, but for the camera with request code 0, which
     * onRequestPermissionsResult answers by opening the scanner when granted. The Snackbar relies
     * on coordinatorLayout being set in onCreate.
     */
    public void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Log.i(TAG, "Displaying camera permission rationale to provide additional context.");
            Snackbar.make(coordinatorLayout, R.string.permission_camera_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request the permission once more.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA},
                            0);
                }
            }).show();
        } else {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA},
                    0);
        }
    }

    public void getLocationWithPermission() {
        // Runtime permissions apply from API 23; below it the permission comes with the install,
        // so the else path goes straight to the location calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if permission is not granted
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Polling does not start on this path; it starts from the location branch of
                // onRequestPermissionsResult once the user grants.
                requestLocationPermission();
            } else {
                Log.i(TAG, "Location permission has already been granted.");

                // settingDialog runs before polling on every path. Polling itself begins three
                // seconds later, since startLocationRunnable only posts with a delay.
                selfLocationManager.settingDialog();
                startLocationRunnable();
            }
        } else {
            // Below API level 23 permissions are granted at install time
            selfLocationManager.settingDialog();
            // Only this path reads a location at once; on API 23 and above the first value arrives
            // at the first three-second tick.
            Constants.lat_long = selfLocationManager.getLocation();
            System.out.println("startLocationRunnable() 123" + Constants.lat_long);
            startLocationRunnable();
        }
    }

    /**
     * Each run updates the location and then posts itself again, giving a fixed three-second cycle
     * on the main thread until onDestroy removes the pending callback. The first run happens three
     * seconds after this call, not at once.
     */
    public void startLocationRunnable() {
        // Refresh the location every 3 seconds
        locationRunnable = new Runnable() {
            @Override
            public void run() {
                updateLocation();
                // Reposts the field rather than the anonymous object directly, so the instance
                // onDestroy removes through that field is the one pending.
                locationHandler.postDelayed(locationRunnable, 3000);
            }
        };
        locationHandler.postDelayed(locationRunnable, 3000);
    }

    /**
     * Reads a comma-separated pair from SelfLocationManager, parses the first part into
     * Constants.mLatitude and the second into mLongitude, then rewrites Constants.lat_long with a
     * space instead of the comma. For "12.5,77.25" the fields become 12.5 and 77.25 and lat_long
     * becomes "12.5 77.25".
     */
    public void updateLocation() {
        try {
            // Overwritten on each tick, so the space-separated form written below lasts only until
            // the next read.
            Constants.lat_long = selfLocationManager.getLocation();
            // An empty string leaves mLatitude and mLongitude at their previous values, though
            // lat_long itself is now empty.
            if (!Constants.lat_long.isEmpty()) {
                String[] latlong = Constants.lat_long.split(",");
                Constants.mLatitude = Double.valueOf(latlong[0]);
                Constants.mLongitude = Double.valueOf(latlong[1]);
                Constants.lat_long = Constants.mLatitude + " " + Constants.mLongitude;
                Log.v("Constants.lat_long", "123 " + Constants.lat_long);
            }
        } catch (Exception e) {
            // Any failure, such as a null string, a part that is not a number or a missing comma,
            // is caught and printed here. Because nothing escapes, run still reposts the task and
            // polling continues on the next tick.
            e.printStackTrace();
        }
    }

    /**
     * Opens the QR scanner, asking for the camera permission first where needed.
     */
    public void qrScanAadhaar() {
        // check version of android above 23 or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if permission is not granted
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The scanner then opens from onRequestPermissionsResult once the camera request
                // with code 0 is granted, so the user does not have to tap again.
                requestCameraPermission();
            } else {
                Log.i(TAG, "CAMERA permission has already been granted. Displaying camera preview.");
                openQRScanner();
            }
        } else {
            // Below API level 23 permissions are granted at install time
            openQRScanner();
        }
    }

    /**
     * Tries an external scanner app first through its own intent action, asking for a complete
     * result, under request code 4. If no installed app handles that action,
     * startActivityForResult throws ActivityNotFoundException and the ZXing IntentIntegrator
     * launches CustomScannerActivity instead, whose result comes back under
     * IntentIntegrator.REQUEST_CODE. Both results end in onActivityResult.
     */
    public void openQRScanner() {
        // Prefer the QR Droid app; fall back to the built-in scanner if it is not installed
        Intent intent = new Intent("la.droid.qr.scan");
        intent.putExtra("la.droid.qr.complete", true);
        try {
            startActivityForResult(intent, 4);
        } catch (ActivityNotFoundException anfe) {
            Log.e("QR-Droid", "Not found");

            IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
            // Lets the capture screen rotate with the device instead of staying in one
            // orientation.
            integrator.setOrientationLocked(false);
            integrator.setCaptureActivity(CustomScannerActivity.class);
            integrator.initiateScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The codes match the requests: 0 from requestCameraPermission and 1 from
        // requestLocationPermission. Any other code goes to the superclass.
        if (requestCode == 0) {
            Log.i(TAG, "Received response for Camera permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, preview can be displayed
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
                // Opens the scanner straight away, so the tap that started the flow still leads to
                // a scan.
                openQRScanner();

            } else {
                Log.i(TAG, "CAMERA permission was NOT granted.");
            }
        } else if (requestCode == 1) {
            Log.i(TAG, "Received response for Location permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Runs the same settingDialog-then-polling sequence as the already-granted path in
                // getLocationWithPermission. A denial leaves polling off, so Constants keeps
                // whatever location it held.
                selfLocationManager.settingDialog();
                startLocationRunnable();

                Log.i(TAG, "Location permission has now been granted.");
            } else {
                Log.i(TAG, "Location permission was NOT granted.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called first so the superclass can dispatch results to any fragments it hosts before the
        // checks below.
        super.onActivityResult(requestCode, resultCode, data);
        /*
        * QR Droid scanner result
        * */
        if (requestCode == 4 && data != null && data.getStringExtra("la.droid.qr.result") != null) {
            // Reached only when the request code is 4 and the intent carries the result extra. If
            // data is null or lacks the extra, control falls to the ZXing check and, failing that,
            // to the error log.
            String result = data.getExtras().getString("la.droid.qr.result");
            Log.e("Result", result + " -->");
            if (result.contains("PrintLetterBarcodeData")) {
                // Drops everything before the tag's opening angle bracket, so the next screen
                // receives text that starts at the element: "abc<PrintLetterBarcodeData .../>"
                // becomes "<PrintLetterBarcodeData .../>".
                result = result.substring(result.indexOf("<PrintLetterBarcodeData"), result.length());
                Log.v("result", "result = " + result);
                // The trimmed text is the only data handed on, as the third argument of
                // Constants.openActivity.
                Constants.openActivity(MainActivity.this, ShowScannedDataActivity.class, result);
            }else {
                Constants.showToast(MainActivity.this, "Please scan valid Aadhaar Qr Code.");
            }
        /*
        * Built-in ZXing scanner result
        * */
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            Log.v("final Result","---"+requestCode);
            // A null result and null contents both end without opening anything; only a non-null
            // scan text is checked for the tag.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                if (result.getContents() == null) {
                    Log.d("MainActivity", "Cancelled scan");

                } else {
                    String qrCode_Result = result.getContents();
                    Log.d("MainActivity", "Scanned");
                    if (qrCode_Result.contains("PrintLetterBarcodeData")) {

                        // Same trimming as the external-scanner branch; the two paths differ only
                        // in how they report a result without the tag.
                        qrCode_Result = qrCode_Result.substring(qrCode_Result.indexOf("<PrintLetterBarcodeData"), qrCode_Result.length());
                        Log.v("result", "result = " + qrCode_Result);
                        Constants.openActivity(MainActivity.this, ShowScannedDataActivity.class, qrCode_Result);

                    } else {
                        Toast.makeText(getApplicationContext(), "Please scan properly!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }else {
            // Any other request code, including code 4 without the result extra when it does not
            // equal the integrator's code, ends here with a log only.
            Log.e("QRApp", "Error");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only when the activity handles orientation changes itself; otherwise the activity
        // is recreated and init chooses the sizing pass. An orientation other than these two
        // leaves the sizes as they were.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            initLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortrait();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the two button layouts have cases.
        switch (v.getId()) {
            case R.id.historyLayout:
                // Each button records an event through QRApp.getInstance().trackEvent before it
                // acts.
                QRApp.getInstance().trackEvent("History Btn","History Click","Open History");
                // Passes null as the data argument, so the history screen starts without extra
                // input.
                Constants.openActivity(MainActivity.this, HistoryActivity.class, null);
                break;
            case R.id.startScanLayout:
                QRApp.getInstance().trackEvent("Start Scan Btn", "Start Scan Clicked", "Start QR-Code Scan");
                // Goes through the camera permission check before any scanner opens.
                qrScanAadhaar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // close drawer if its visible on Back button pressed
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is already closed does the
        // default back handling run.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.share_item:
                QRApp.getInstance().trackEvent("App Share Btn", "Share Clicked", "Share AadhaarDekho");
                // Hands the app's store page link to Constants.shareAppLink.
                Constants.shareAppLink(MainActivity.this, "https://play.google.com/store/apps/details?id=com.galtarix.AadhaarCardReader&hl=en");
                break;
            case R.id.rate_us_item:
                QRApp.getInstance().trackEvent("Rate App Btn", "Rate Us Clicked", "Rate the app");
                // Passes a market: URI for this package to Constants.openBrowserWithUrl.
                Constants.openBrowserWithUrl(MainActivity.this, Uri.parse("market://details?id=com.galtarix.AadhaarCardReader"));
                break;
            default:
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes the drawer for every item, including ones without a case; returning true marks
        // the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false tells the framework not to display the options menu, so the menu
        // inflated in onCreateOptionsMenu is not shown.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The removeCallbacks call below stops the self-reposting task; otherwise it would keep
        // firing after the screen is gone and keep this activity reachable through the Handler's
        // queue.
        super.onDestroy();
        // Location polling ends with this screen.
        locationHandler.removeCallbacks(locationRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so each resume is recorded as a new screen view and
        // a new "Running" event.
        QRApp.getInstance().trackScreenView(TAG);
        QRApp.getInstance().trackEvent("Activity","Running",TAG+" Running");
    }
}
