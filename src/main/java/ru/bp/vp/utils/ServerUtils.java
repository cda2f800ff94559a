package ru.bp.vp.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * Requests to the game server. Every answer is a JSON object with success (1 or 0) and message.
 * When the system property vp.server is set (for example http://127.0.0.1:8080), requests go to
 * that origin instead of the scheme and host written in the URL.
 */
public class ServerUtils {
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Sends the fields as a form POST and returns the JSON answer.
     */
    public static JSONObject postRequest(String url, Map<String, String> params) throws IOException, JSONException, TimeoutException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        try {
            return send(url, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
        } catch (SocketTimeoutException e) {
            throw new TimeoutException(e.getMessage());
        }
    }

    /**
     * Uploads the image file at path with the access token as a multipart form and returns the
     * JSON answer.
     */
    public static JSONObject uploadImage(String accessToken, String path, String url) throws IOException, JSONException {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"accessToken\"\r\n\r\n"
                + accessToken + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                + new File(path).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
        try (InputStream in = new FileInputStream(path)) {
            copy(in, body);
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static JSONObject send(String url, String contentType, byte[] body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) serverUrl(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, answer);
            }
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The URL as written, or with the origin of the vp.server setting.
     */
    public static URL serverUrl(String url) throws IOException {
        URL written = new URL(url);
        String server = System.getProperty("vp.server");
        if (server == null || server.isEmpty()) return written;
        return new URL(new URL(server), written.getFile());
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
    }
}
