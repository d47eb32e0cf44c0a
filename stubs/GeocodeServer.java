// Stands in for the Google Maps reverse-geocoding web service that GetLocationClass asks for the
// city of a scan. It answers GET /maps/api/geocode/json?latlng=LAT,LNG in that service's JSON shape
// with the nearest place of a small table (stubs/places.csv: lat,lng,city,district,state,pincode).
// Nearest place farther than 1000 km: ZERO_RESULTS; missing or bad latlng: INVALID_REQUEST.
// Run: java stubs/GeocodeServer.java [port] [table]   (defaults 8089, stubs/places.csv), then start
// the app or tests with -Dgeocode.base.url=http://127.0.0.1:PORT. Tests (stubs/ is a test source
// root) call stubs.GeocodeServer.start(0, table) and read the port from getAddress().getPort().
// Package "stubs": a class in the unnamed package could not be imported by the tests.

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GeocodeServer {

    static final String PATH = "/maps/api/geocode/json";
    static final double MAX_DISTANCE_KM = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path table = Paths.get(args.length > 1 ? args[1] : "stubs/places.csv");
        HttpServer server = start(port, table);
        System.out.println("GeocodeServer: http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on the loopback address (port 0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port, Path table) throws IOException {
        final List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (!line.trim().isEmpty() && !line.startsWith("#") && f.length == 6) {
                for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
                places.add(f);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!PATH.equals(exchange.getRequestURI().getPath())) {
                    send(exchange, 404, "{\"results\":[],\"status\":\"NOT_FOUND\"}");
                } else if (!"GET".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "{\"results\":[],\"status\":\"INVALID_REQUEST\"}");
                } else {
                    send(exchange, 200, answer(places, exchange.getRequestURI().getRawQuery()));
                }
            }
        });
        server.start();
        return server;
    }

    static String answer(List<String[]> places, String rawQuery) throws IOException {
        double lat, lng;
        try {
            String latlng = null;
            for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
                // Only latlng is read here; the key parameter the real service requires is never
                // checked, so requests without a valid key still get results instead of
                // REQUEST_DENIED.
                if (pair.startsWith("latlng=")) latlng = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
            String[] parts = latlng.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
            if (parts.length != 2 || !(Math.abs(lat) <= 90) || !(Math.abs(lng) <= 180)) throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        String[] best = null;
        double bestKm = Double.MAX_VALUE;
        for (String[] p : places) {
            double km = haversineKm(lat, lng, Double.parseDouble(p[0]), Double.parseDouble(p[1]));
            if (km < bestKm) { bestKm = km; best = p; }
        }
        if (best == null || bestKm > MAX_DISTANCE_KM) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        String city = best[2], district = best[3], state = best[4], pin = best[5];
        // This builds at most one result whose country is always India, whereas the real service
        // usually returns several results for a point, from street level up to country.
        return "{\"results\":[{\"address_components\":["
                + component(city, city, "\"locality\",\"political\"") + ","
                + component(district, district, "\"administrative_area_level_2\",\"political\"") + ","
                + component(state, state, "\"administrative_area_level_1\",\"political\"") + ","
                + component("India", "IN", "\"country\",\"political\"") + ","
                + component(pin, pin, "\"postal_code\"") + "],"
                + "\"formatted_address\":" + q(city + ", " + state + " " + pin + ", India") + ","
                + "\"geometry\":{\"location\":{\"lat\":" + best[0] + ",\"lng\":" + best[1] + "}},"
                + "\"types\":[\"locality\",\"political\"]}],\"status\":\"OK\"}";
    }

    static String component(String longName, String shortName, String types) {
        return "{\"long_name\":" + q(longName) + ",\"short_name\":" + q(shortName) + ",\"types\":[" + types + "]}";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
    }
}
