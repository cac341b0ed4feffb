/*
 * Builds a URL-encoded query from the parameters and opens an HttpURLConnection with 15-second
 * timeouts, writing the body for POST. Any non-2xx status is rejected with RestClientException;
 * otherwise the whole answer is read as UTF-8 text. The connection is disconnected on every path,
 * errors included.
 */
package com.obbero.cm.restfull.network;

import com.obbero.cm.restfull.exception.RestClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one request to the server and returns its answer. Method 0 is GET, with the parameters
 * added to the query; method 1 is POST, with the parameters as a form body.
 */
public class NetworkConnection {

    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;

    private static final int TIMEOUT = 15000;

    public static class NetworkConnectionResult {
        public String wsResponse;

        public NetworkConnectionResult(String wsResponse) {
            this.wsResponse = wsResponse;
        }
    }

    /**
     * A method other than 0 or 1 sends a plain GET with no parameters at all.
     */
    public static NetworkConnectionResult retrieveResponseFromService(String url, int method,
            LinkedHashMap<String, String> params) throws IOException, RestClientException {
        String query = encode(params);
        if (method == METHOD_GET && query.length() > 0) {
            // Joins with & when the URL already has a query: "p?a=1" with b = "x y" becomes
            // "p?a=1&b=x+y".
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (method == METHOD_POST) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // The body is written before getResponseCode, which is the call that actually
                // sends the request.
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Only 2xx counts as success; a 404, for example, throws with the message "HTTP status
            // 404" and status 404.
            if (status < 200 || status >= 300) {
                throw new RestClientException("HTTP status " + status, status);
            }
            return new NetworkConnectionResult(read(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(LinkedHashMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as "key=" rather than left out.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoded only after all bytes are collected, so a multibyte character split across two
        // 4096-byte reads is not broken.
        return bytes.toString("UTF-8");
    }
}
