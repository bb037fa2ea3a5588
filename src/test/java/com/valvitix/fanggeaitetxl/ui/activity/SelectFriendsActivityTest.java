/*
 * Exercises the friend picker in the two modes chosen by the "createGroup" extra: one ticked
 * friend opens a private chat, and two or more create a group through the stub AppServer. setUp
 * seeds the server, sets the logged-in user globals, reopens the SealUserInfoManager database and
 * stores Lily (id 2) and Jack (id 3), which appear as rows 0 and 1. confirm opens the screen,
 * toggles the given rows and presses text_right. chat reads the started activity's data Uri as its
 * path, targetId and title.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.Wait;
import com.valvitix.fanggeaitetxl.db.Friend;
import com.valvitix.fanggeaitetxl.db.Groups;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectFriendsActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(new FileInputStream("stubs/appserver/seed.json"));
        server.pointJvmAt();
        SealUserInfoManager.g_ID = "1";
        SealUserInfoManager.g_token = "token1";
        SealUserInfoManager.g_nickname = "Tom";
        SealUserInfoManager.g_portraitUri = "http://app.example/media/tom.png";
        // The database is closed and opened again, so setUp's store call writes into a freshly
        // opened store.
        SealUserInfoManager.getInstance().closeDB();
        SealUserInfoManager.getInstance().openDB();
        store("2", "Lily", "3", "Jack");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fills the friends store with (id, name) pairs. */
    private static void store(String... idsAndNames) {
        List<Friend> friends = new ArrayList<>();
        // The arguments come in (id, name) pairs, and an odd count fails at i + 1. The display
        // name equals the name, so rows show that name.
        for (int i = 0; i < idsAndNames.length; i += 2) {
            Friend friend = new Friend(idsAndNames[i], idsAndNames[i + 1], Uri.parse("file:///p.png"));
            friend.setDisplayName(idsAndNames[i + 1]);
            friends.add(friend);
        }
        // No groups are stored, so any group found later was made by the test.
        SealUserInfoManager.getInstance().setFriendsAndGroups(friends, new ArrayList<Groups>());
    }

    /** Opens the screen, ticks the rows and confirms. */
    private static SelectFriendsActivity confirm(boolean createGroup, int... rows) {
        SelectFriendsActivity a = Robolectric.buildActivity(SelectFriendsActivity.class,
                new Intent().putExtra("createGroup", createGroup)).setup().get();
        ListView list = a.findViewById(R.id.select_friends);
        // Each click toggles a row. The row view is inflated from the adapter and passed along
        // with its position.
        for (int row : rows) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        a.findViewById(R.id.text_right).performClick();
        return a;
    }

    private static List<String> chat(SelectFriendsActivity a) {
        Uri chat = shadowOf(a).getNextStartedActivity().getData();
        return Arrays.asList(chat.getPath(), chat.getQueryParameter("targetId"), chat.getQueryParameter("title"));
    }

    @Test
    public void oneTickedFriendOpensTheChat() {
        // The ticks go Lily on, Jack on, Lily off, which leaves only Jack (3), so the private chat
        // opens with target 3 and title Jack.
        SelectFriendsActivity a = confirm(false, 0, 1, 0);
        assertEquals(Arrays.asList("/conversation/private", "3", "Jack"), chat(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoTickedFriendsMakeAGroupThatIsStoredAndOpened() {
        SelectFriendsActivity a = confirm(true, 0, 1);
        // Group creation answers asynchronously, so the test waits until the screen finishes.
        Wait.until(a::isFinishing);
        // The group name joins the user's own nickname with the members' names, separated by ", ".
        // The uri is the user's portrait, and members lists only the friends, not the user's own
        // id "1".
        assertEquals("{\"name\":\"Tom, Lily, Jack\",\"uri\":\"http://app.example/media/tom.png\",\"members\":[\"2\",\"3\"]}",
                server.requests().get(0).body);
        // The seeded server assigns the id g2, which both the opened chat and the local store use.
        assertEquals(Arrays.asList("/conversation/group", "g2", "Tom, Lily, Jack"), chat(a));
        Groups group = SealUserInfoManager.getInstance().getGroupsByID("g2");
        assertEquals(Arrays.asList("Tom, Lily, Jack", "http://app.example/media/tom.png"), Arrays.asList(group.getName(), group.getPortraitUri()));
    }

    @Test
    public void wrongCountsRefusedGroupAndNoServerToastAndStay() {
        // Two ticks outside group mode give select_one_friend, and one tick in group mode gives
        // select_two_friends. Neither request reaches the server.
        SelectFriendsActivity a = confirm(false, 0, 1);
        assertEquals(a.getString(R.string.select_one_friend), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a = confirm(true, 0);
        assertEquals(a.getString(R.string.select_two_friends), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(server.requests().isEmpty());

        // Id 9 is unknown to the seeded server, and the expected create_group_fail toast means the
        // server refuses that group.
        store("2", "Lily", "9", "Nobody");
        a = confirm(true, 0, 1);
        String refused = a.getString(R.string.create_group_fail);
        Wait.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // Pressing confirm again on the same screen with the server stopped gives login_no_server.
        // The screen stays open and no group is stored locally.
        server.stop();
        a.findViewById(R.id.text_right).performClick();
        String noServer = a.getString(R.string.login_no_server);
        Wait.until(() -> noServer.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(SealUserInfoManager.getInstance().getGroups().isEmpty());
    }
}
