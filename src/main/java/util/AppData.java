/*
 * Static state shared by all screens: lists, the selected sport, site page URLs, and helpers for
 * sport ids, OTPs and a Retrofit client. The fields are plain mutable statics, so every caller
 * reads and writes the same values.
 */
package util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

import app.model.ItemInfo;
import app.model.State;
import retrofit2.Retrofit;

/** Values the screens share: the lists from first_download, the selected sport and the site's pages. */
public class AppData {

    /** The sports in the order the app shows them; a sport's id is its place here, from 1. */
    private static final String[] SPORTS = {"Cricket", "Football", "Basketball", "Kabaddi", "Hockey"};

    public static ArrayList<State> states = new ArrayList<>();
    public static ArrayList<ItemInfo> cities = new ArrayList<>();
    /**
     * Holds the sport names the server offers, which hasSport checks; the order of SPORTS, not
     * this list, decides the ids.
     */
    public static ArrayList<String> sportsTypes = new ArrayList<>();
    /**
     * Stays "Cricket" until a screen assigns another sport.
     */
    public static String selectedSport = "Cricket";

    /**
     * These page URLs are mutable, unlike the three constants below, so they can be replaced at
     * run time; openLiveChat reads supportUrl each time it is called.
     */
    public static String termsUrl = "https://portal.example/terms-and-conditions.html";
    public static String privacyUrl = "https://portal.example/privacy-policy.html";
    public static String blogUrl = "https://portal.example/blog.html";
    public static String responsibleGamingUrl = "https://portal.example/responsible-gaming.html";
    public static String supportUrl = "https://portal.example/help.html";
    public static final String WITHDRAWAL_POLICY_URL = "https://portal.example/withdrawal-policy.html";
    public static final String REFERRAL_POLICY_URL = "https://portal.example/referral-policy.html";
    public static final String ABOUT_US_URL = "https://portal.example/about-us.html";

    /** A Retrofit client for the webservices (the multipart uploads), at the backend the setting names. */
    public static Retrofit getRetrofit() {
        // Builds a new client on each call. resolve swaps in the backend when the property is set,
        // and Retrofit needs the base URL to end in a slash.
        return new Retrofit.Builder().baseUrl(ApiRequest.resolve("https://app.example/")).build();
    }

    public static boolean hasSport(String sport) {
        for (String s : sportsTypes) {
            // The match ignores case, so "cricket" matches "Cricket"; an empty list returns false
            // for every sport.
            if (s.equalsIgnoreCase(sport)) {
                return true;
            }
        }
        return false;
    }

    /** The server's id of a sport, 0 for a sport the app does not know. */
    public static int getSportsType(String sport) {
        for (int i = 0; i < SPORTS.length; i++) {
            if (SPORTS[i].equalsIgnoreCase(sport)) {
                // Ids start at 1: "Football" sits at index 1 and gets 2, while a null or unknown
                // name gets 0.
                return i + 1;
            }
        }
        return 0;
    }

    /** A six-digit one-time password. */
    public static String generateOtp() {
        // nextInt(1000000) gives 0 to 999999 and %06d pads with zeros, so 42 becomes "000042";
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
    }
}
