package com.galtarix.AadhaarCardReader;

import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.SharedStorage;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Clears the app's static state, which outlives one Robolectric test (each test gets a new
 * application and preferences, but the same loaded classes).
 */
public abstract class AppTestBase {

    @Before
    public void resetAppState() throws Exception {
        Field storage = SharedStorage.class.getDeclaredField("sharedStorage");
        storage.setAccessible(true);
        storage.set(null, null);
        Constants.lat_long = "";
        Constants.activityName = "";
        Constants.activityNameForShare = "";
    }

    protected static SharedStorage storage() {
        return SharedStorage.getInstance(RuntimeEnvironment.getApplication());
    }
}
