/*
 * Checks the launch screen. It is the app's launcher activity, copies a saved session from the
 * "config" SharedPreferences into SealUserInfoManager globals, connects RongIM with the saved
 * token when the session has a phone, and after 800 ms starts LoginActivity or MainActivity and
 * finishes. clearSession resets the statics the assertions read, since statics keep their values
 * between tests in one JVM. saveSession writes a full session with the phone and sex varied per
 * test. launch records the start time that nextAfter800ms measures from.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import io.rong.imkit.RongIM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);

    @Before
    public void clearSession() {
        // The chained assignment sets all three fields to null.
        SealUserInfoManager.g_ID = SealUserInfoManager.g_Sex = SealUserInfoManager.phone = null;
        SealUserInfoManager.g_num_red = 0;
    }

    private void saveSession(String phone, String sex) {
        config.edit().putString("loginToken", "rytok").putString("MD5_token", "md5").putString("userID", "7")
                .putString("loginphone", "13900").putString("region", "86").putString("loginpassword", "pw")
                .putString("is_chance", "1").putString("phone", phone).putString("loginnickname", "Tom")
                .putString("loginPortrait", "http://p/t.png").putString("loginSex", sex).putString("fgid", "tom7")
                .putString("FG_RED_NUM", "3").commit();
    }

    private long started;

    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent must resolve to SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The time is taken just before the activity is built, so the 800 ms are counted from its
        // creation.
        started = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private String nextAfter800ms(Activity splash) {
        // The looper idles until 799 ms after start, subtracting uptime already spent; for
        // example, if setup used 5 ms it idles 794. Nothing may start before then, and one more
        // millisecond must start the next screen and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 799 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void noSessionOpensLogin() {
        assertTrue(app instanceof App);
        assertEquals(LoginActivity.class.getName(), nextAfter800ms(launch()));
    }

    @Test
    public void fullSessionConnectsAndOpensMain() {
        saveSession("13800", "女");
        Activity splash = launch();
        // The globals come from differently named keys. g_token takes MD5_token's "md5", g_phone
        // takes loginphone's "13900", and phone takes "13800".
        assertEquals(Arrays.asList("7", "md5", "13900", "86", "pw", "1", "13800", "Tom", "http://p/t.png", "女", "tom7"),
                Arrays.asList(SealUserInfoManager.g_ID, SealUserInfoManager.g_token, SealUserInfoManager.g_phone,
                        SealUserInfoManager.g_region, SealUserInfoManager.g_password, SealUserInfoManager.g_is_chance,
                        SealUserInfoManager.phone, SealUserInfoManager.g_nickname, SealUserInfoManager.g_portraitUri,
                        SealUserInfoManager.g_Sex, SealUserInfoManager.g_fgid));
        // The string "3" stored under FG_RED_NUM becomes the int counter 3.
        assertEquals(3, SealUserInfoManager.g_num_red);
        // RongIM is connected with the loginToken value, not with the md5 token.
        assertEquals("rytok", RongIM.getConnectedToken());
        assertEquals(MainActivity.class.getName(), nextAfter800ms(splash));
    }

    @Test
    public void firstIntoThenLaterAndEmptySex() {
        // The first launch sets FG_firstInto and saves "true", and an empty saved sex becomes "男".
        // A second launch flips the flag and the saved value to false.
        saveSession("13800", "");
        launch();
        assertTrue(SealUserInfoManager.FG_firstInto);
        assertEquals("true", config.getString("FG_FIRST_INTO", ""));
        assertEquals("男", SealUserInfoManager.g_Sex);
        launch();
        assertFalse(SealUserInfoManager.FG_firstInto);
        assertEquals("false", config.getString("FG_FIRST_INTO", ""));
    }

    @Test
    public void emptyPhoneOpensLogin() {
        // An empty "phone" skips the RongIM connection and leads to login.
        saveSession("", "女");
        Activity splash = launch();
        assertNull(RongIM.getConnectedToken());
        assertEquals(LoginActivity.class.getName(), nextAfter800ms(splash));
    }
}
