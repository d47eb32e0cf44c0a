/*
 * Launches the app under Robolectric through the launch intent the package manager resolves from
 * the manifest. It checks that the application object is QRApp and that the launcher activity is
 * MainActivity, then prints the visible text of the home screen's window tree. It ends by checking
 * that the two text fields and the scan layout are present.
 */
package com.galtarix.AadhaarCardReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtarix.AadhaarCardReader.activities.MainActivity;
import com.galtarix.AadhaarCardReader.application.QRApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and prints what the home screen shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QRApp);
        // If no launcher activity is declared, this returns null and the next line throws a
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);

        // setup() runs the create, start, resume and visible steps, so the views are attached and
        // isShown() reports real visibility.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        StringBuilder screen = new StringBuilder();
        describe(home.getWindow().getDecorView(), screen);
        System.out.println("Home screen of " + app.getString(R.string.app_name) + ":\n" + screen);

        assertTrue(home.findViewById(R.id.emailEditText) instanceof EditText);
        assertTrue(home.findViewById(R.id.msgEditText) instanceof EditText);
        // isShown() is true only when this view and every ancestor are VISIBLE and attached to the
        // window.
        assertTrue(home.findViewById(R.id.startScanLayout).isShown());
    }

    private static void describe(View view, StringBuilder out) {
        // Returning here skips the whole subtree, since children of a hidden view are not shown
        // either.
        if (!view.isShown()) {
            return;
        }
        // EditText extends TextView, so it has to be tested first, or fields would print as plain
        // text without their hint.
        if (view instanceof EditText) {
            out.append("  [").append(((EditText) view).getHint()).append(": ")
                    .append(((EditText) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
