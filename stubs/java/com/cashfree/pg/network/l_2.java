// Stand-in for the Cashfree PG SDK's obfuscated network internals (not served): l_2 is the base of
// the SDK's requests. execute() really sends the request on the executor. No real payment host is
// called: when the setting "cashfree.pg.host" is set (e.g. "http://127.0.0.1:8080/webservices/cashfree"),
// it replaces the scheme and host of each URL.
package com.cashfree.pg.network;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

public abstract class l_2 {

    public static final String HOST_PROPERTY = "cashfree.pg.host";

    private final String identifier;
    private final b_2 contentType;
    private final f_2 converter;
    private final ExecutorService executor;
    private BooleanSupplier networkCheck = () -> true;
    private n_2 listener;
    private Future<?> running;

    protected l_2(String identifier, b_2 contentType, f_2 converter, ExecutorService executor) {
        this.identifier = identifier;
        this.contentType = contentType;
        this.converter = converter;
        this.executor = executor;
    }

    public abstract String getDescription();

    public String getIdentifier() {
        return identifier;
    }

    public void setNetworkChecks(BooleanSupplier networkCheck) {
        this.networkCheck = networkCheck;
    }

    public void setResponseListener(n_2 listener) {
        this.listener = listener;
    }

    /** GETs the URL, or POSTs the body when there is one, and tells the listener the outcome. */
    public void execute(String url, JSONObject body, Map<String, String> headers) {
        if (!networkCheck.getAsBoolean()) {
            listener.onError(0, "No internet connection");
            return;
        }
        running = executor.submit(() -> {
            int status = 0;
            try {
                String host = System.getProperty(HOST_PROPERTY);
                URL target = new URL(host == null || host.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", host));
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setRequestProperty("Accept", contentType.mime);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType.mime);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                if (status >= 400) {
                    listener.onError(status, text.toString("UTF-8"));
                } else {
                    listener.onResponse(converter.convert(text.toString("UTF-8")));
                }
            } catch (Exception e) {
                listener.onError(status, getDescription() + ": " + e);
            }
        });
    }

    public void cancel() {
        if (running != null) {
            running.cancel(true);
        }
    }
}
