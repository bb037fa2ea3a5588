/*
 * Robolectric tests for LoginActivity against an AppServer stub seeded from a JSON file. A login
 * with no region picked is refused before any request. A wrong password shows a toast and the
 * screen stays. The right one stores the profile in the "config" preferences, fills the friend
 * database and starts SplashActivity, which connects and opens MainActivity. Server replies arrive
 * asynchronously, so the checks poll with Wait.until.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.Wait;
import com.valvitix.fanggeaitetxl.db.Friend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

import appserver.AppServer;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AppServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built. requests() later lists what reached
        // it.
        server = AppServer.start(new FileInputStream("stubs/appserver/seed.json"));
        server.pointJvmAt();
        // Clearing the user id means no one is logged in when LoginActivity starts.
        SealUserInfoManager.g_ID = null;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void logIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Resolves the string first, then polls until the newest toast matches, because the toast
     * follows the server reply.
     */
    private void waitForToast(int resId) {
        String text = login.getString(resId);
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicking the region row starts SelectCountry for a result. Feeding back "China"/"86" must
     * show "+86" in the code label.
     */
    private void pickRegion() {
        login.findViewById(R.id.login_region).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SelectCountry.class.getName(), pick.getComponent().getClassName());
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("country", "China").putExtra("code", "86"));
        assertEquals("+86", ((TextView) login.findViewById(R.id.login_code)).getText().toString());
    }

    @Test
    public void seedUserSignsInAndTheSplashOpensHome() {
        logIn("13800000001", "tom123");
        // With no region picked, login_empty is shown and no request reaches the server.
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        pickRegion();
        logIn("13800000001", "wrong");
        waitForToast(R.string.login_fail);
        assertFalse(login.isFinishing());

        logIn("13800000001", "tom123");
        // A successful login finishes the activity. Waiting for that ensures config and database
        // writes are done.
        Wait.until(login::isFinishing);
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // loginToken and MD5_token hold different values here: "1" and "token1".
        assertEquals(Arrays.asList("1", "token1", "1", "13800000001", "86", "tom123", "0", "Tom", "男", "abc1"),
                Arrays.asList(config.getString("loginToken", ""), config.getString("MD5_token", ""),
                        config.getString("userID", ""), config.getString("phone", ""), config.getString("region", ""),
                        config.getString("loginpassword", ""), config.getString("is_chance", ""),
                        config.getString("loginnickname", ""), config.getString("loginSex", ""), config.getString("fgid", "")));
        SealUserInfoManager store = SealUserInfoManager.getInstance();
        // After user 1 logs in, the database path ends in friends_1.
        assertTrue(store.getDB().getPath().endsWith("friends_1"));
        assertEquals(2, store.getFriends().size());
        Friend jack = store.getFriendByID("3");
        assertEquals(Arrays.asList("Jack", "Jack", "男", "http://app.example/media/jack.png"),
                Arrays.asList(jack.getName(), jack.getDisplayName(), jack.getSex(), jack.getPortraitUri().toString()));
        assertEquals("Tom, Lily", store.getGroupsByID("g1").getName());
        assertEquals(1, store.getGroups().size());
        Intent splash = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The splash connects with "1", the loginToken value, then starts MainActivity.
        assertEquals("1", RongIM.getConnectedToken());
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachedServerToastsAndStays() {
        pickRegion();
        // Stopping the server after the region is picked makes the request fail, which must give
        // login_no_server.
        server.stop();
        logIn("13800000001", "tom123");
        waitForToast(R.string.login_no_server);
        assertFalse(login.isFinishing());
    }
}
