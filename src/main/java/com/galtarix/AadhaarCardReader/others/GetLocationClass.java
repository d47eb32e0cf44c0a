package com.galtarix.AadhaarCardReader.others;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reverse geocoding: asks a geocoding web service (Google Maps Geocoding JSON format) which place a
 * latitude/longitude is in, and keeps the answer for getCity().
 *
 * The service's base URL is read from the Java system property "geocode.base.url" (for example
 * "http://127.0.0.1:8089" for the stub in stubs/GeocodeServer.java); without it the public Google
 * Maps endpoint is used. getAddress does network I/O, so it belongs on a background thread.
 */
public class GetLocationClass {

    private static final String TAG = "GetLocationClass";
    private static final String BASE_URL_PROPERTY = "geocode.base.url";
    private static final String DEFAULT_BASE_URL = "https://maps.googleapis.com";
    private static final String GEOCODE_PATH = "/maps/api/geocode/json";
    private static final int TIMEOUT_MS = 10000;

    private static volatile String city = "";

    private GetLocationClass() {
    }

    /**
     * Looks up the position and keeps the answer. Returns the formatted address of the best match,
     * or "" when the service cannot be reached or knows no place there (the city is then "" too).
     */
    public static String getAddress(String latitude, String longitude) {
        String foundCity = "";
        String foundAddress = "";
        HttpURLConnection connection = null;
        try {
            String latlng = URLEncoder.encode(latitude.trim() + "," + longitude.trim(), "UTF-8");
            URL url = new URL(baseUrl() + GEOCODE_PATH + "?latlng=" + latlng + "&sensor=true");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                JSONObject answer = new JSONObject(readAll(connection.getInputStream()));
                JSONArray results = answer.optJSONArray("results");
                if ("OK".equals(answer.optString("status")) && results != null && results.length() > 0) {
                    JSONObject first = results.getJSONObject(0);
                    foundAddress = first.optString("formatted_address", "");
                    foundCity = componentOfType(first, "locality");
                    if (foundCity.isEmpty()) {
                        foundCity = componentOfType(first, "administrative_area_level_2");
                    }
                } else {
                    Log.v(TAG, "geocode status " + answer.optString("status"));
                }
            } else {
                Log.e(TAG, "geocode HTTP " + responseCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "geocode lookup failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        city = foundCity;
        return foundAddress;
    }

    /**
     * City of the last answer, or "" when there was none.
     */
    public static String getCity() {
        return city;
    }

    private static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * long_name of the first address component whose types include the given type, or "".
     */
    private static String componentOfType(JSONObject result, String type) {
        JSONArray components = result.optJSONArray("address_components");
        if (components == null) {
            return "";
        }
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.optJSONObject(i);
            if (component == null) {
                continue;
            }
            JSONArray types = component.optJSONArray("types");
            if (types == null) {
                continue;
            }
            for (int j = 0; j < types.length(); j++) {
                if (type.equals(types.optString(j))) {
                    return component.optString("long_name", "");
                }
            }
        }
        return "";
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
