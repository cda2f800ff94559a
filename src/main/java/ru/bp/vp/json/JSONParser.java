package ru.bp.vp.json;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import ru.bp.vp.utils.ServerUtils;

/**
 * Requests of the older version: the parameters go in the query string (every caller asks for GET),
 * to the origin of the vp.server setting when it is set (ServerUtils.serverUrl).
 */
public class JSONParser {
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Returns the JSON answer, or null when the request or the answer fails.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) ServerUtils.serverUrl(url + query).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                ServerUtils.copy(in, answer);
            }
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
