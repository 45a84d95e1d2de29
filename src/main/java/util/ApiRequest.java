/*
 * Runs one form-encoded POST per instance. execute may show a non-cancelable progress dialog, then
 * starts a new thread for post, then posts back to the main looper to dismiss the dialog and call
 * the listener. post also reads the body of error replies, so a JSON error document reaches the
 * listener just like a success. resolve rewrites URLs against the backend system property, and
 * MultipartRequest and AppData use it too.
 */
package util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a form body to a webservice off the main thread and hands the JSON reply, or null when
 * the call or the parse fails, to the listener on the main thread with the request code.
 */
public class ApiRequest {

    /**
     * The one setting that points every webservice URL at another server: its value (for example
     * "http://127.0.0.1:8080") replaces the scheme and host of each URL. Unset, the URLs stand.
     */
    public static final String BACKEND_PROPERTY = "sky11s.backend";

    public interface ResponseListener {
        void onResponse(JSONObject json, int requestCode);
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread no matter which thread called
     * execute.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private final int requestCode;
    private final String body;
    private final boolean showProgress;
    private final ResponseListener listener;
    /**
     * Set only by execute and read in the main-thread callback; it stays null when no dialog was
     * shown.
     */
    private ProgressDialog progressDialog;

    public ApiRequest(Context context, String url, int requestCode, String body, boolean showProgress, ResponseListener listener) {
        this.context = context;
        this.url = url;
        this.requestCode = requestCode;
        // A null body sends an empty form.
        this.body = body == null ? "" : body;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    public void execute() {
        // The dialog needs a live activity window, so an application context or a finishing
        // activity skips it.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // A plain thread per call, with no queue and no cancel, so the listener is called even if
        // the activity has closed in the meantime.
        new Thread(() -> {
            final JSONObject reply = post();
            mainHandler.post(() -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    // dismiss can throw once the activity's window is gone; the exception is
                    // ignored so that the listener still runs.
                    try {
                        progressDialog.dismiss();
                    } catch (RuntimeException ignored) {
                    }
                }
                if (listener != null) {
                    // reply may be null, so listeners must check it before reading any field.
                    listener.onResponse(reply, requestCode);
                }
            });
        }).start();
    }

    private JSONObject post() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            connection.setRequestMethod("POST");
            // Allows 15 s to connect and 30 s to read; a timeout becomes a null reply through the
            // catch.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Statuses from 400 up read the error stream, which may be null. The loop then reads
            // nothing, the empty text fails to parse, and the result is null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            connection.disconnect();
            // The reply is decoded as UTF-8; a reply that is not a JSON object, such as an HTML
            // page, throws and becomes null.
            return new JSONObject(text.toString("UTF-8"));
        } catch (Exception e) {
            // Every failure, whether network, stream or parse, is logged with the URL and
            // collapses into the same null reply, so listeners cannot tell these failures apart.
            Log.w("ApiRequest", url + ": " + e);
            return null;
        }
    }

    /** The URL with its scheme and host replaced by the backend setting, when that is set. */
    public static String resolve(String url) {
        // Read on every call, so setting or changing the property redirects later requests without
        // a restart.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        // Keeps the URL's raw path and query and drops its scheme, host, port and fragment, after
        // trimming trailing slashes from the backend. A backend ending in "/" and a URL with path
        // /webservices/x.php and query a=1 give the backend without its slash, followed by
        // /webservices/x.php?a=1.
        return backend.replaceAll("/+$", "") + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
