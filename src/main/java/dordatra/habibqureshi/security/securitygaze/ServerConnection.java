/*
 * Names the backend endpoints under base_url and posts to them over HttpURLConnection. sendRequest
 * sends a body that is already form-encoded. uploadPhoto rebuilds those same form fields as
 * multipart parts and adds a JPEG. Both hand raw bytes to post, which returns the reply as UTF-8
 * text, or null on a non-200 status or an I/O error. Each call blocks until the reply is read or a
 * timeout expires, so it belongs off Android's main thread.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * The app's backend: its endpoints and the two kinds of POST they take.
 */
public class ServerConnection {

    public static final String base_url = "http://app-backend.example/androidsg";
    public static final String get_user = base_url + "/get_user.php";
    public static final String add_friend = base_url + "/add_friend.php";
    public static final String get_friend = base_url + "/get_friend.php";
    public static final String delete_friend = base_url + "/delete_friend.php";
    public static final String get_received_report = base_url + "/get_received_report.php";
    public static final String get_sent_report = base_url + "/get_sent_report.php";
    public static final String update_location = base_url + "/update_location.php";
    public static final String add_report = base_url + "/add_report.php";

    /** Posts params, already form-encoded, and returns the reply body, or null when it fails. */
    public static String sendRequest(String url, String params) {
        // The caller must percent-encode the values, for example "user_id=7&to_id=9". This leaves
        // the string ASCII, so the default charset of getBytes() does not change it.
        return post(url, "application/x-www-form-urlencoded", params.getBytes());
    }

    /**
     * Posts each field of params (form-encoded) and the bitmap as the JPEG file "image", as
     * multipart/form-data; returns the reply body, or null when it fails.
     */
    public static String uploadPhoto(Bitmap bitmap, String url, String params) {
        // The time-based boundary makes it unlikely that the marker appears inside a field value
        // or the JPEG bytes.
        String boundary = "----SecurityGaze" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(body);
            // For example, "user_id=7&note=a%20b" gives parts user_id = "7" and note = "a b". A
            // pair without '=' becomes a part with an empty value.
            for (String pair : params.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                // Empty names, from "&&" or a leading '=', are skipped. A form field named image
                // is dropped, so the only "image" part is the bitmap.
                if (name.isEmpty() || name.equals("image")) {
                    continue;
                }
                // Multipart values are sent raw, so the form encoding is undone here: '+' becomes
                // a space and %xx becomes a byte.
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                // writeBytes keeps only the low byte of each char, so names must be ASCII; values
                // go through getBytes("UTF-8") to keep non-ASCII text.
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
                out.write(value.getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
            // With a null bitmap the request carries only the text fields.
            if (bitmap != null) {
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.writeBytes("\r\n");
            }
            // The closing delimiter, ending in "--", marks the end of the multipart body.
            out.writeBytes("--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not fail, so the case that lands here is the
            // UnsupportedEncodingException that decode or getBytes declare.
            return null;
        }
        return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static String post(String url, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits 15 s to connect and 30 s between reads; a SocketTimeoutException is an
            // IOException, so it ends as null below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Without setDoOutput(true), getOutputStream would throw and no body could be sent.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200 gives null, and the error body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
            // character split across two reads still decodes correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            Log.e("ServerConnection", url + ": " + e);
            return null;
        } finally {
            // The finally block runs on every path, including the early null return for a non-200
            // status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
