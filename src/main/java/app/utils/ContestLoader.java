package app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The match countdown. load() reports, once a second, the time left until the given start
 * ("yyyy-MM-dd HH:mm:ss") to the listener with the position and tag it was given; once the start
 * has passed it reports "TimeOut" and stops. A start it cannot read is reported as it is, once.
 */
public class ContestLoader {

    public interface ContestLoaderListener {
        void showStatus(int position, String text, String tag);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public void load(final int position, final String startDateTime, final ContestLoaderListener listener, final String tag) {
        final Date start;
        try {
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(startDateTime);
        } catch (ParseException | NullPointerException e) {
            handler.post(() -> listener.showStatus(position, "" + startDateTime, tag));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isGone(listener)) {
                    return;
                }
                long left = start.getTime() - System.currentTimeMillis();
                if (left <= 0) {
                    listener.showStatus(position, "TimeOut", tag);
                    return;
                }
                listener.showStatus(position, countdown(left), tag);
                handler.postDelayed(this, 1000);
            }
        });
    }

    /** The time left as "2d 03h 04m", or "03h 04m 05s" within a day. */
    public static String countdown(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400, hours = seconds / 3600 % 24, minutes = seconds / 60 % 60;
        if (days > 0) {
            return String.format(Locale.US, "%dd %02dh %02dm", days, hours, minutes);
        }
        return String.format(Locale.US, "%02dh %02dm %02ds", hours, minutes, seconds % 60);
    }

    private static boolean isGone(ContestLoaderListener listener) {
        if (listener instanceof Activity) {
            return ((Activity) listener).isDestroyed();
        }
        return listener instanceof Fragment && ((Fragment) listener).getActivity() == null;
    }
}
