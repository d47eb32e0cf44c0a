/*
 * Saves and reads two text settings, a default email and a default extra text, in the app's
 * default SharedPreferences through one lazily created shared instance.
 */
package com.galtarix.AadhaarCardReader.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedStorage {
    private SharedPreferences sharedPreferences;
    private static SharedStorage sharedStorage;

    private SharedStorage(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first Context passed creates the instance, and contexts given in later calls are not
     * used.
     */
    public static SharedStorage getInstance(Context context) {
        if (sharedStorage == null) {
            sharedStorage = new SharedStorage(context);
        }
        return sharedStorage;
    }

    public void setDefaultEmail(String email) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email", email);
        // commit writes to storage before returning, so a get right after a set sees the new
        // value.
        editor.commit();
    }

    public String getDefaultEmail() {
        // An unset email comes back as the four-letter text "null", not a Java null, so callers
        // must compare against that text; getDefaultExtraText behaves the same way.
        return sharedPreferences.getString("email", "null");
    }

    public void setDefaultExtraText(String extraText) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("extra_text", extraText);
        editor.commit();
    }

    public String getDefaultExtraText() {
        return sharedPreferences.getString("extra_text", "null");
    }
}
