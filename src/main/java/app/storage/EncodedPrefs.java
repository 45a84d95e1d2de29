/*
 * Wraps a private SharedPreferences file whose keys and values both pass through encode. Reads
 * encode the key the same way before the lookup, so only keys written through this class can be
 * found again.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Keeps strings in shared preferences. Keys and values are stored URL-safe Base64 encoded,
 * with the first two characters moved to the end and the rest reversed.
 */
public final class EncodedPrefs {

    private final SharedPreferences prefs;

    public EncodedPrefs(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Undoes encode: for stored text "fedcab" the last two characters "ab" come back to the front
     * and the rest reverses to "cdef", giving "abcdef" for Base64 decoding. A null input, meaning
     * an absent key, returns null.
     */
    private String decode(String encoded) {
        if (encoded == null) return null;
        String toDecode = encoded;
        if (encoded.length() >= 3) {
            toDecode = encoded.substring(encoded.length() - 2)
                + new StringBuilder(encoded.substring(0, encoded.length() - 2)).reverse().toString();
        }
        return new String(Base64.decode(toDecode, Base64.URL_SAFE));
    }

    /**
     * Needs a non-null input. "abcdef" becomes "fedcab"; results shorter than 3 characters are
     * left as they are, and decode uses the same length limit.
     */
    private String encode(String plain) {
        String base = Base64.encodeToString(plain.getBytes(), Base64.URL_SAFE);
        if (base.length() >= 3) {
            base = new StringBuilder(base.substring(2)).reverse().toString()
                + base.substring(0, 2);
        }
        return base;
    }

    private SharedPreferences.Editor editor() {
        return prefs.edit();
    }

    /**
     * commit writes synchronously, so the removals are on disk before this returns.
     */
    public void removeKeys(String[] keys) {
        SharedPreferences.Editor ed = editor();
        for (String k : keys) ed.remove(encode(k));
        ed.commit();
    }

    public String getValue(String key) {
        return decode(prefs.getString(encode(key), null));
    }

    /**
     * apply writes in the background; a later getValue in the same process still sees the new
     * value.
     */
    public void putValue(String key, String value) {
        SharedPreferences.Editor ed = editor();
        ed.putString(encode(key), encode(value));
        ed.apply();
    }
}
