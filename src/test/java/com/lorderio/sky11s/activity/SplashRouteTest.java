/*
 * Checks each route SplashActivity takes by building it, taking the intent it starts, and opening
 * that intent to see the target screen come up in the expected state. UserSession values set
 * before the splash is built decide between login and main. A browsable referral link leads to
 * registration instead.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.lorderio.sky11s.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.UserSession;
import support.AppRun;

/** Where the splash screen routes after its two seconds: login, the home shell, or registration for a referral link. */
@RunWith(RobolectricTestRunner.class)
public class SplashRouteTest {

    @Before
    public void setUp() {
        // Called for its effect before each test; the backend it returns is not kept.
        AppRun.backend();
    }

    /** Creates the splash and runs the main looper at once, so a cold test JVM's slow first layout can't outlast its two seconds. */
    private static Intent route(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        Intent next = AppRun.nextStarted(splash, 8000);
        // After routing, the splash itself must also finish within 2000.
        AppRun.until(splash::isFinishing, 2000);
        return next;
    }

    @Test
    public void withoutSessionGoesToLogin() {
        Intent next = route(new Intent());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppRun.open(next);
        // With no session and no mode extra, the login screen comes up with the Mobile Number
        // hint.
        assertEquals("Mobile Number", ((EditText) login.findViewById(R.id.login_ed_username)).getHint().toString());
    }

    @Test
    public void storedSessionGoesToMain() {
        // Only a user id and email are set, with no session key, and that is enough for the splash
        // to choose main.
        UserSession.getInstance().setUserId("1001");
        UserSession.getInstance().setEmail("player@example.com");
        Intent next = route(new Intent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        AppRun.open(next);
    }

    @Test
    public void referralLinkOpensRegisterWithTheCode() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sportsapp.example/?referral_code=PLAY1001")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The link is resolved through the package manager, so this checks that the manifest's
        // intent filter sends it to SplashActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        Intent next = route(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity register = AppRun.open(next);
        EditText code = register.findViewById(R.id.view_profile_ed_referral_code);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("PLAY1001", code.getText().toString());
        // The flag must be set on the intent the splash builds, not only shown on the screen.
        assertTrue(next.getBooleanExtra("enter_code_flag", false));
    }
}
