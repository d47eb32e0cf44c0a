/*
 * Runs a barcode scan screen on the ZXing embedded CaptureManager, with a flashlight toggle and
 * two link-style hints that appear after delays. onCreate wires the views and listeners, then
 * hands the scanner view to CaptureManager and starts decoding. The lifecycle overrides forward
 * each callback to that same manager. The flashStatus flag mirrors the torch state so
 * switchFlashlight knows which way to toggle, and the torch listener callbacks swap the button
 * image. Tapping either hint logs an analytics event, opens another destination and closes this
 * screen.
 */
package com.galtarix.AadhaarCardReader.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtarix.AadhaarCardReader.R;
import com.galtarix.AadhaarCardReader.application.QRApp;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class CustomScannerActivity extends Activity implements CompoundBarcodeView.TorchListener {

    private CaptureManager capture;
    public CompoundBarcodeView barcodeScannerView;
    private ImageView flashImg;
    private Button switchFlashlightButton;
    /**
     * Tracks the torch state because the toggle reads this flag rather than asking the camera, so
     * it must change together with every setTorchOn or setTorchOff call.
     */
    private boolean flashStatus = false;
    private TextView qrDroidText, manualFillText;
    /**
     * Kept so the anonymous listeners below, where this refers to the listener, can pass the
     * activity as a Context.
     */
    Context zXingContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        zXingContext = this;
        barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener(this);

        flashImg = (ImageView) findViewById(R.id.flashImg);
        qrDroidText = (TextView) findViewById(R.id.top_text);
        manualFillText = (TextView) findViewById(R.id.bottom_text);
        String mystring = "If scan does not happen in 15 seconds,Install this plugin," + "<a href='https://play.google.com/store/apps/details?id=la.droid.qr&hl=en'> click here</a>";
        String mystring2 = "If scan does not happen insert data manually," + "<a href=''> click here</a>";
        qrDroidText.setText(Html.fromHtml(mystring));
        manualFillText.setText(Html.fromHtml(mystring2));

        // Hints appear only after a short delay
        manualFillText.setVisibility(View.INVISIBLE);
        qrDroidText.setVisibility(View.INVISIBLE);
        // The manual-entry hint shows after 800 ms and the other hint after 3000 ms; INVISIBLE
        // rather than GONE keeps their space reserved, so nothing shifts when they appear.
        manualFillText.postDelayed(new Runnable() {
            @Override
            public void run() {
                manualFillText.setVisibility(View.VISIBLE);
            }
        }, 800);
        qrDroidText.postDelayed(new Runnable() {
            @Override
            public void run() {
                qrDroidText.setVisibility(View.VISIBLE);
            }
        }, 3000);
        // On devices without a flash the toggle image is removed entirely.
        if (!hasFlash()) {
            flashImg.setVisibility(View.GONE);
        }
        qrDroidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRApp.getInstance().trackEvent("QR Droid Text", "QR Droid Text Clicked", "Open QR Droid");
                Constants.openBrowserWithUrl(zXingContext, Uri.parse("https://play.google.com/store/apps/details?id=la.droid.qr&hl=en"));
                // finish removes the scanner from the back stack, so Back from the opened page
                // does not return to a running camera.
                finish();
            }
        });
        manualFillText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRApp.getInstance().trackEvent("Manual Entry Text", "Manual Entry Text Clicked", "Open Manual Entry");
                Constants.openActivity(zXingContext, AadhaarDetailManualEntryActivity.class, null);
                finish();
            }
        });
        capture = new CaptureManager(this, barcodeScannerView);
        // Reads scan options from the launching Intent and any saved state before decode starts a
        // scan; CaptureManager then delivers the result to the caller and finishes this activity.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        // The torch starts on whenever a flash exists, and flashStatus is set to match so the
        // first toggle turns it off.
        if (hasFlash()) {
            barcodeScannerView.setTorchOn();
            flashStatus = true;
        }

    }


    /**
     * CaptureManager needs resume, pause, destroy and state-save forwarded so it can open and
     * release the camera in step with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to consume a key; only keys it does not consume
        // fall through to the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Toggles the torch from the tracked flag; the View argument is not read.
     */
    public void switchFlashlight(View view) {
        if (flashStatus) {
            barcodeScannerView.setTorchOff();
            flashStatus = false;

        } else {
            barcodeScannerView.setTorchOn();
            flashStatus = true;
        }
    }

    @Override
    public void onTorchOn() {
        // The image follows the torch callbacks rather than switchFlashlight, so it also updates
        // for the initial setTorchOn in onCreate.
        flashImg.setBackgroundResource(R.drawable.flash_off);
    }

    @Override
    public void onTorchOff() {
        flashImg.setBackgroundResource(R.drawable.flash_on);
    }
}
