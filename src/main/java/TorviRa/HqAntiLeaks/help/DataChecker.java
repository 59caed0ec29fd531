/*
 * Sends GET requests to the remote checker service, always including the license key. isLeak
 * returns only the HTTP status for a UUID check. getLastVersion returns the first body line of a
 * version query. Both return null when the connection cannot be built or no response arrives;
 * callers treat null as "do nothing".
 */
package TorviRa.HqAntiLeaks.help;

import TorviRa.HqAntiLeaks.HqAntiLeaks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataChecker {

    /**
     * Base address that both query paths are appended to.
     */
    private static String CHECKER_API_URL = "http://api.service.example/checker";

    public static Integer isLeak(String uuid) {
        HttpURLConnection connection = null;

        int responseCode = -1;

        try {
            // The response body is never read here; the status code alone carries the verdict.
            connection = createConnection(CHECKER_API_URL + "/check.php?uuid=" + uuid + "&licenseKey=" + HqAntiLeaks.licenseKey);
        } catch (Exception e) {
            return null;
        }

        try {
            // getResponseCode sends the request; a timeout or refused connection throws
            // IOException and gives null.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            return null;
        }

        connection.disconnect();

        // The caller treats 200 as flagged and 429 as over the limit, and ignores any other code.
        return responseCode;
    }

    public static String getLastVersion() {
        HttpURLConnection connection = null;

        int responseCode = -1;

        try {
            connection = createConnection(CHECKER_API_URL + "/data.php?type=version&licenseKey=" + HqAntiLeaks.licenseKey);
        } catch (Exception e) {
            return null;
        }

        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            return null;
        }

        String lastVersion = null;
        // A non-200 reply skips the body and returns null.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                BufferedReader read = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

                // Only the first line is kept; an empty body makes readLine return null.
                lastVersion = read.readLine();

                read.close();
            } catch (Exception e) { return null; }
        }

        connection.disconnect();

        return lastVersion;
    }

    private static HttpURLConnection createConnection(String urlName) throws Exception {
        URL url = new URL(urlName);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect and read are each capped at 1000 ms, which bounds how long a pre-login check can
        // block.
        connection.setConnectTimeout(1000);
        connection.setReadTimeout(1000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-Type", "application/json");

        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        return connection;
    }
}
