/*
 * Two blocking network reads. The first posts form data through one shared OkHttp client with
 * 15-second connect and read timeouts. The second fetches a line-based version file through
 * HttpURLConnection and packs the result into a Bundle. Neither lets an IOException escape: the
 * post turns it into a 503 response, and the version read turns it into Result "0". Both block the
 * calling thread, so callers have to run them off Android's main thread.
 */
package com.cylanor.android.radio.util;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetUtils {
    /**
     * Created eagerly when the class loads, so every getInstance call shares one client and its
     * connection pool.
     */
    private static final NetUtils INSTANCE = new NetUtils();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static NetUtils getInstance() {
        return INSTANCE;
    }

    /** Posts the map as a form; when the server cannot be reached, a 503 with an empty body. */
    public Response postDataSynToNet(Map<String, String> params, String url) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are sent as empty strings, so every key in the map still reaches the
            // form.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try {
            // execute() blocks until the response headers arrive. The caller owns the returned
            // Response and has to close its body.
            return client.newCall(request).execute();
        } catch (IOException e) {
            // The 503 response carries the exception's message, or the text "null" when there is
            // none, through String.valueOf. Its body is empty, so callers can test the code
            // instead of catching.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(503)
                    .message(String.valueOf(e.getMessage())).body(ResponseBody.create(null, "")).build();
        }
    }

    /**
     * Reads the version file: one field a line, [version, download url, notes, flag...]. "Result"
     * is "1" with "versionInfo", or "0" when the file cannot be had.
     */
    public static Bundle getSoftVersion(String url) {
        Bundle bundle = new Bundle();
        List<String> lines = new ArrayList<>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                // Blank lines are dropped and the rest are trimmed, so versionInfo indices count
                // only non-empty lines.
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.trim().length() > 0) {
                        lines.add(line.trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A failure partway through also discards the lines already read, so a cut-off file
            // reports Result "0" rather than a short array.
            lines.clear();
        }
        // Fewer than three non-empty lines counts as unavailable. Two lines give "0", while three
        // or more put the whole list, including any extra flag lines, into versionInfo.
        if (lines.size() < 3) {
            bundle.putString("Result", "0");
        } else {
            bundle.putString("Result", "1");
            bundle.putStringArray("versionInfo", lines.toArray(new String[0]));
        }
        return bundle;
    }
}
