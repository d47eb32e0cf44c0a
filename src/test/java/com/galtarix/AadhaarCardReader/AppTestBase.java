package com.galtarix.AadhaarCardReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.SharedStorage;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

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
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        Constants.lat_long = "";
        Constants.activityName = "";
        Constants.activityNameForShare = "";
    }

    /**
     * The lines of the CSV file that a mail intent attaches. The file is in the app's cache, and
     * only the app's FileProvider serves it, to the app that the intent grants it to.
     */
    protected static List<String> attachedCsv(Intent mail) throws IOException {
        File csv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "AadhaarRecord.csv");
        assertEquals(Uri.parse("content://com.galtarix.AadhaarCardReader.fileprovider/csv/AadhaarRecord.csv"),
                mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
    }

    protected static SharedStorage storage() {
        return SharedStorage.getInstance(RuntimeEnvironment.getApplication());
    }
}
