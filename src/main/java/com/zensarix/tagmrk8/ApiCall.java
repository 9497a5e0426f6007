/*
 * Sends a blocking GET with the given OkHttp client to the address that CommonConnection.serverUrl
 * produces, and returns the whole response body as a string, closing the response before
 * returning.
 */
package com.zensarix.tagmrk8;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests through OkHttp, sent where CommonConnection sends its own.
 */
public class ApiCall {

    public static String GET(OkHttpClient client, String url) throws IOException {
        Request request = new Request.Builder().url(CommonConnection.serverUrl(url)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
