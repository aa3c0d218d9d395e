/*
 * Sends HTTP GET requests to the push service endpoints named in PushConfig: fetching the active
 * MQTT broker address, reporting a notification click, and requesting pending messages for a
 * customer (endCall). Each public method builds a URL, adding a URL-encoded query from buildQuery
 * where it has parameters. httpGet then passes the URL through toHttps and reads the whole
 * response body into one string. The static useHttps flag is shared by every call, and failures
 * are printed rather than thrown.
 */
package app.push;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PushApi {
    /**
     * Read by toHttps on every request; when false, the configured http URLs are used unchanged.
     */
    public static boolean useHttps = true;

    public static String getActiveHost() {
        String content = httpGet(PushConfig.activeHostUrl);
        if (content != null && content.length() != 0) {
            // Removes every double quote, so a body sent as a JSON string literal comes back as
            // bare text; PushClient.connect then checks that it starts with tcp or ssl.
            content = content.replace("\"", "");
        }
        return content;
    }

    /**
     * A null taskCode or deviceToken is left out of the query by buildQuery rather than sent as
     * the text null.
     */
    public static String reportClick(Long taskCode, String deviceToken) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceToken", deviceToken);
        params.put("taskCode", taskCode);

        String content = httpGet(PushConfig.clickUrl + "?" + buildQuery(params));
        if (content != null && content.length() != 0) {
            content = content.replace("\"", "");
        }
        return content;
    }

    /**
     * Returns the raw body without stripping quotes, because PushClient.fetchMessages parses it as
     * a JSON object.
     */
    public static String endCall(String deviceToken, String customerId, int deviceType, String appName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceToken", deviceToken);
        params.put("customerId", customerId);
        params.put("deviceType", deviceType);
        params.put("appName", appName);

        return httpGet(PushConfig.endCallUrl + "?" + buildQuery(params));
    }

    private static String httpGet(String url) {
        try {
            // If toHttps throws, the original url is used.
            url = toHttps(url);
        } catch (Exception e) {
        }

        StringBuilder result = new StringBuilder();
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
            // Both timeouts are 2000 ms; lines read before a timeout or other failure are still
            // returned.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.connect();

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line = null;
            while ((line = in.readLine()) != null) {
                // readLine drops line terminators, so a multi-line body is joined with no
                // separators.
                result.append(line);
            }
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed request yields an empty string, never null.
        return result.toString();
    }

    private static String buildQuery(Map<String, Object> params) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                if (entry.getValue() != null) {
                    // Null values are skipped, and every pair is followed by an ampersand, so
                    // deviceToken "a b" becomes "deviceToken=a+b&".
                    result.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                }
            } catch (UnsupportedEncodingException unex) {
                unex.printStackTrace();
            }
        }
        // Drops the trailing ampersand; because the map is a HashMap, the parameter order is not
        // fixed.
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    private static String toHttps(String url) {
        if (TextUtils.isEmpty(url) || !useHttps) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.equals(uri.getScheme(), "https")) {
            return url;
        }
        String ssp = uri.getSchemeSpecificPart();
        String fragment = uri.getFragment();
        StringBuilder sb = new StringBuilder();
        sb.append("https:").append(ssp);
        if (!TextUtils.isEmpty(fragment)) {
            sb.append("#").append(fragment);
        }
        return sb.toString();
    }
}
