/*
 * Tests the screen that changes the user's fgid against a stub AppServer seeded inline with two
 * users: user 1 holds abc1 and user 2 holds taken2. setUp puts abc1 in both the globals and the
 * "config" SharedPreferences before building the activity, so the field starts prefilled with it.
 * confirm types a value and presses text_right, and waitForToast waits for the toast that follows
 * the asynchronous server reply.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetFGIDActivityTest {
    private AppServer server;
    private SharedPreferences config;
    private SetFGIDActivity activity;
    private EditText field;

    @Before
    public void setUp() throws Exception {
        // The second user owns taken2, so choosing it triggers the duplicate case.
        server = AppServer.start(new ByteArrayInputStream(("{\"users\":["
                + "{\"id\":\"1\",\"token\":\"t1\",\"fgid\":\"abc1\"},"
                + "{\"id\":\"2\",\"token\":\"t2\",\"fgid\":\"taken2\"}]}").getBytes()));
        server.pointJvmAt();
        SealUserInfoManager.g_ID = "1";
        SealUserInfoManager.g_token = "t1";
        SealUserInfoManager.g_fgid = "abc1";
        // is_chance starts at "0", and a successful change writes "1" to config.
        SealUserInfoManager.g_is_chance = "0";
        config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        config.edit().putString("fgid", "abc1").commit();
        activity = Robolectric.buildActivity(SetFGIDActivity.class).setup().get();
        field = activity.findViewById(R.id.update_fgid);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void confirm(String fgid) {
        field.setText(fgid);
        activity.findViewById(R.id.text_right).performClick();
    }

    private void waitForToast(int resId) {
        String text = activity.getString(resId);
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void confirmStoresNewFgidOnServerAndReturnsIt() {
        assertEquals(activity.getString(R.string.update_fgid), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.confirm), ((TextView) activity.findViewById(R.id.text_right)).getText().toString());
        assertEquals("abc1", field.getText().toString());

        // On success the server, config's fgid and is_chance are all updated, and the screen
        // finishes with result code 88 and the new value in the "FGID" extra.
        confirm("new_id1");
        Wait.until(activity::isFinishing);

        assertEquals("new_id1", server.fgid("1"));
        assertEquals("new_id1", config.getString("fgid", null));
        assertEquals("1", config.getString("is_chance", null));
        assertEquals(88, shadowOf(activity).getResultCode());
        assertEquals("new_id1", shadowOf(activity).getResultIntent().getStringExtra("FGID"));
    }

    @Test
    public void rejectedInputsAndServerAnswersKeepTheScreen() {
        // Empty input shows name_is_null and puts an animation on the field. The digits-only
        // "12345" shows need_contains_zifu. Both are refused before any request is made.
        confirm("");
        assertEquals(activity.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        assertNotNull(field.getAnimation());
        confirm("12345");
        assertEquals(activity.getString(R.string.need_contains_zifu), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());

        // A fgid owned by another user shows fgid_is_repeat, and neither the server nor config
        // changes.
        confirm("taken2");
        waitForToast(R.string.fgid_is_repeat);
        assertFalse(activity.isFinishing());
        assertEquals("abc1", server.fgid("1"));
        assertEquals("abc1", config.getString("fgid", null));

        // With the server down the change fails with update_failure, and config keeps abc1.
        server.stop();
        confirm("other_id");
        waitForToast(R.string.update_failure);
        assertEquals("abc1", config.getString("fgid", null));

        // Confirming the unchanged abc1 finishes at once, and the unchanged request count shows no
        // call was made.
        int requests = server.requests().size();
        confirm("abc1");
        assertTrue(activity.isFinishing());
        assertEquals(requests, server.requests().size());
    }
}
