/*
 * Probes a URL with one plain GET and reports reachability through the Comparable passed in, which
 * acts as a boolean callback.
 */
package com.prisadex.lealcoach.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtils {
    /**
     * Used for both connect and read, so a server that never answers gives false once these
     * timeouts run out.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * GETs url on a worker thread and always calls back on the main thread: compareTo(true) when
     * the server answered 200, compareTo(false) otherwise (error or timeout).
     */
    public static void isNetWorkAvailableOfGet(final String url, final Comparable<Boolean> callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                boolean available = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    // Only an exact 200 counts; 204 or 404, for example, both give false.
                    available = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (Exception e) {
                    available = false;
                } finally {
                    if (conn != null) {
                        // The connection is released whether or not the request succeeded.
                        conn.disconnect();
                    }
                }
                // Copied to a final local because the inner Runnable can capture only final
                // values.
                final boolean result = available;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.compareTo(result);
                    }
                });
            }
        });
    }
}
