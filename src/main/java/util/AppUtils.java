/*
 * Stateless static helpers that the screens call directly. They read and write string values in
 * SessionCache scopes, log, and show toasts, snackbars and dialogs. They also open pages and the
 * profile screen, handle the keyboard, check network and permissions, validate input, and format
 * dates, amounts and ids. Nothing here keeps state of its own, but the stored-value helpers need
 * SessionCache to be initialized first, as AppInitializer does.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.lorderio.sky11s.activity.EditProfile;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import app.util.SessionCache;

/** The static helpers the screens share: stored values, messages, checks and formats. */
public class AppUtils {

    /**
     * The tag for the app-level lines written by logEvent and logPictureSize.
     */
    private static final String TAG = "Sky11s";

    public static void saveValue(String scope, String key, String value) {
        SessionCache.scope(scope).edit().putString(key, value).apply();
    }

    public static String getValue(String scope, String key) {
        // A missing key returns the empty default rather than null, so callers need no null check.
        return SessionCache.scope(scope).getString(key, "");
    }

    public static void clearScope(String scope) {
        // Removes every key in that scope, not just one.
        SessionCache.scope(scope).edit().clear().apply();
    }

    public static void log(String tag, String message) {
        // The "" prefix turns a null message into "null" so that Log.d does not reject it.
        Log.d(tag, "" + message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, "" + message);
    }

    /** Records an app event (sign-in and sign-out) in the log. */
    public static void logEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(View view, String message) {
        // A long-lasting snackbar on the given view, unlike the short toast of the Context
        // overload.
        Snackbar.make(view, "" + message, Snackbar.LENGTH_LONG).show();
    }

    public static Dialog showMessageDialog(String message, Activity activity) {
        // A null button listener just dismisses the dialog; the returned Dialog is already
        // showing.
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    /** Asks the user to fill the profile (email, mobile, date of birth, state) and opens it. */
    public static void showCompleteProfileDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Complete your profile")
                .setMessage("Add your email, mobile number, date of birth and state to your profile first.")
                .setPositiveButton("Update profile", (dialog, which) -> activity.startActivity(new Intent(activity, EditProfile.class)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Shows the server's in-app message picture in a dialog. */
    public static void showInAppMessage(Activity activity, String imageUrl) {
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // an empty ImageView in the dialog is laid out 0 high: load the picture at its own size
        Glide.with(activity).load(imageUrl).override(Target.SIZE_ORIGINAL).into(image);
        new AlertDialog.Builder(activity).setView(image).setPositiveButton("Close", null).show();
    }

    public static void openUrl(Activity activity, String url) {
        // With no app able to handle the URL, startActivity throws ActivityNotFoundException, and
        // nothing here catches it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the support chat page in the browser, with the given message as its text. */
    public static void openLiveChat(Context context, String message) {
        // appendQueryParameter encodes the message as the text parameter and keeps any query the
        // support URL already has.
        Uri uri = Uri.parse(AppData.supportUrl).buildUpon().appendQueryParameter("text", message).build();
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // browser.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token; a view that is not attached to a window has no
        // token, and nothing is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Makes a touch on the view, or any view in it that is not a text box, hide the keyboard. */
    public static void hideKeyboardOnTouch(final Activity activity, View view) {
        // Text boxes get no listener, so touching them still brings up the keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideKeyboard(activity, v);
                // Returning false leaves the touch unconsumed, so clicks and scrolling still reach
                // the view.
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            // Recurses through the whole tree as it is now; views added later are not covered, so
            // call this after the layout is built.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hideKeyboardOnTouch(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // Null is invalid; any other text must match the platform email pattern in full.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Ten digits, the first from 6 to 9. */
    public static boolean isValidMobile(String mobile) {
        // matches requires the whole string to fit, so "9000000000" passes, while a leading
        // country code or any spaces fail.
        return mobile != null && mobile.matches("[6-9][0-9]{9}");
    }

    public static boolean checkCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether files may be written to storage; asks for the permission when they may not. */
    public static boolean hasStoragePermission(Activity activity) {
        if (checkStoragePermission(activity)) {
            return true;
        }
        // The answer arrives in the activity's onRequestPermissionsResult with request code 123,
        // so this call returns false even if the user then grants the permission.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        return false;
    }

    public static boolean canDownload(Activity activity) {
        // Does the same as hasStoragePermission, so it may also open the permission prompt.
        return hasStoragePermission(activity);
    }

    /** Logs the size of a picked picture before it is saved for upload. */
    public static void logPictureSize(Bitmap bitmap, String path) {
        log(TAG, "picture " + path + ": " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public static Double roundValue(double value, int places) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 rounds
        // HALF_UP to 2.68 at two places rather than 2.67.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static String formatText(String text) {
        // Treats the text "null", in any letter case, like a real null and returns an empty
        // string; other text is trimmed.
        return text == null || text.equalsIgnoreCase("null") ? "" : text.trim();
    }

    /** A "yyyy-MM-dd" date as "dd MMM yyyy"; other text is returned as it is. */
    public static String formatDate(String date) {
        try {
            // The format is lenient by default, so an out-of-range month rolls over into the next
            // year instead of failing. Any parse failure, including null input, returns the input
            // unchanged.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    public static String formatAmount(String amount) {
        try {
            // stripTrailingZeros followed by toPlainString drops zero decimals without using
            // exponents: "150.00" gives "₹150", "12.50" gives "₹12.5" and "100" gives "₹100".
            return "₹" + new BigDecimal(amount).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number is shown after the symbol as it is.
            return "₹" + amount;
        }
    }

    public static String getDeviceId() {
        // A name-based UUID of brand, model and build id. It is the same on every call and on
        // every handset with the same build, so it identifies the model and build, not a single
        // device.
        return UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + Build.ID).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String generateTransactionId() {
        // "TXN", then the current milliseconds, then nextInt(9000) + 1000, which lies from 1000 to
        // 9999, so the suffix is always four digits.
        return "TXN" + System.currentTimeMillis() + (1000 + new Random().nextInt(9000));
    }
}
