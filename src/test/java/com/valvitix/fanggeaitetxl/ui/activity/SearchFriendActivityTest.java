/*
 * Drives the friend search screen under Robolectric against a local AppServer seeded from
 * stubs/appserver/seed.json. Each test types a fgid, presses search and then checks either the
 * started detail screen or the toast that is shown. setUp starts the server and points the JVM at
 * it before it sets the logged-in user globals and builds the activity, so the activity's requests
 * reach the stub, and tearDown stops the server after each test. Both tests go through the search
 * helper, which waits for a toast only when it is given a nonzero string id.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.Arrays;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {
    private AppServer server;
    private SearchFriendActivity search;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(new FileInputStream("stubs/appserver/seed.json"));
        server.pointJvmAt();
        // The activity reads the logged-in user's id and token from these statics, so they must be
        // set before the activity is built.
        SealUserInfoManager.g_ID = "1";
        SealUserInfoManager.g_token = "token1";
        search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A toast id of 0 means no toast is expected. Otherwise the helper waits until the latest
     * toast matches, because the server's reply arrives off the main thread.
     */
    private void search(String fgid, int toast) {
        ((EditText) search.findViewById(R.id.search_fgid)).setText(fgid);
        search.findViewById(R.id.search_button).performClick();
        if (toast != 0) {
            String text = search.getString(toast);
            Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void theFgidsHolderOpensInUserDetail() {
        // The padded input must still find the user holding lily2, and 0 skips the toast wait
        // because success starts a screen instead.
        search(" lily2 ", 0);
        // The helper polls with peek so that the intent stays queued for the
        // getNextStartedActivity call below.
        Wait.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        Friend lily = detail.getParcelableExtra("friend");
        // The Friend parcelled into the "friend" extra carries the seeded user's id, name, sex and
        // portrait.
        assertEquals(Arrays.asList("2", "Lily", "女", "http://app.example/media/lily.png"),
                Arrays.asList(lily.getUserId(), lily.getName(), lily.getSex(), lily.getPortraitUri().toString()));
    }

    @Test
    public void emptyUnknownAndNoServerToastAndStay() {
        // Empty input is refused on the device, and the empty request list proves no call went
        // out.
        search("", R.string.name_is_null);
        assertTrue(server.requests().isEmpty());
        search("nobody", R.string.search_no_user);
        // With the server stopped, the same lookup that succeeds above now produces
        // login_no_server.
        server.stop();
        search("lily2", R.string.login_no_server);
        // None of the three failures leaves the screen or starts another activity.
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
