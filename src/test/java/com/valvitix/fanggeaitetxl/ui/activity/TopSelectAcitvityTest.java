/*
 * Checks the pop-up menu, where each entry finishes the menu and starts the next screen. tap
 * builds a fresh menu for each entry, clicks it, asserts the menu is finishing and returns the
 * intent it started, or null if it started none.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;

import com.valvitix.fanggeaitetxl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopSelectAcitvityTest {

    private static Intent tap(int entry) {
        TopSelectAcitvity menu = Robolectric.buildActivity(TopSelectAcitvity.class).setup().get();
        menu.findViewById(entry).performClick();
        assertTrue(menu.isFinishing());
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void addFriendsOpensGroupCreation() {
        Intent next = tap(R.id.re_addfriends);
        assertEquals(SelectFriendsActivity.class.getName(), next.getComponent().getClassName());
        // re_addfriends opens the friend picker in group mode through the true createGroup extra.
        assertTrue(next.getBooleanExtra("createGroup", false));
    }

    @Test
    public void chatroomScannerAndClose() {
        Intent chat = tap(R.id.re_chatroom);
        assertEquals(SelectFriendsActivity.class.getName(), chat.getComponent().getClassName());
        // re_chatroom opens the same picker without the extra, which puts it in single-friend chat
        // mode.
        assertFalse(chat.hasExtra("createGroup"));
        assertEquals(SearchFriendActivity.class.getName(), tap(R.id.re_scanner).getComponent().getClassName());
        // seal_more only closes the menu, so no intent is started.
        assertNull(tap(R.id.seal_more));
    }
}
