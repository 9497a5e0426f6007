/*
 * Sends form-encoded POSTs and plain GETs with HttpURLConnection and parses each reply body as one
 * JSON object. Both public methods pass their URL through serverUrl first, so setting the system
 * property redirects every call at once, and both hand the open connection to read, which drains
 * the body and disconnects. Any failure (connecting, an error status that makes getInputStream
 * throw, or a body that is not a JSON object) is printed and becomes a null result, so callers
 * must check for null.
 */
package com.zensarix.tagmrk8;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Talks to the API: form posts and gets that answer JSON objects, or null when the request or
 * its parse fails.
 */
public class CommonConnection {
    /**
     * When set (e.g. http://127.0.0.1:8080), every request goes to this server in place of the
     * URL's own scheme and host; its path and query are kept.
     */
    public static final String SERVER_PROPERTY = "tagmrk8.server";

    Context context;

    CommonConnection(Context context) {
        this.context = context;
    }

    static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public JSONObject PostHttpRequest(String url, List<NameValuePair> nameValuePairs) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : nameValuePairs) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names and values are percent-encoded as UTF-8 and joined with = and &; a null
                // value is sent as an empty one, so no pair is dropped.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            return read(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject GetHttpRequest(String url) {
        try {
            return read((HttpURLConnection) new URL(serverUrl(url)).openConnection());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private JSONObject read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
