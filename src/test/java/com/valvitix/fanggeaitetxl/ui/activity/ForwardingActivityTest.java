/*
 * Robolectric tests for ForwardingActivity, the screen that picks conversations and sends one
 * message, shared text or shared files to each of them. setUp rebuilds the SealUserInfoManager
 * tables and sends a "hi" text to four targets, so every test starts with the same conversation
 * list and chat histories. Each test builds an intent, starts the activity, ticks rows by their
 * shown title and clicks the confirm view. The helpers then read the newest messages back from
 * RongIMClient's history. Both the database and the history are global, so results depend on setUp
 * running first.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.SpannableString;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForwardingActivityTest {

    /**
     * Robolectric's application, used to read toasts, resolve started intents and look up strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SealUserInfoManager.g_ID = "me";
        // Closing and reopening gives a fresh handle, and the deletes below empty both tables, so
        // rows from an earlier test never carry over.
        SealUserInfoManager.getInstance().closeDB();
        SealUserInfoManager.getInstance().openDB();
        SQLiteDatabase db = SealUserInfoManager.getInstance().getDB();
        db.delete("friends", null, null);
        db.delete("groups", null, null);
        // Alice gets no conversation in setUp, so she can only appear through search.
        for (String[] f : new String[][]{{"f1", "Lily"}, {"f2", "Bob"}, {"f3", "Alice"}}) {
            ContentValues v = new ContentValues();
            v.put("userId", f[0]);
            v.put("name", f[1]);
            v.put("displayName", f[1]);
            v.put("portraitUri", "file:///p/" + f[0] + ".png");
            v.put("sex", "女");
            db.insert("friends", null, v);
        }
        ContentValues g = new ContentValues();
        g.put("groupId", "g1");
        g.put("name", "Climbers");
        g.put("portraitUri", "file:///p/g1.png");
        db.insert("groups", null, g);
        // The send order fixes the list order, newest first: g1 was sent last, then f2, then f1,
        // which gives "Climbers", "Bob", "Lily". "ghost" has a conversation but no friend row, and
        // it is absent from that list.
        send(PRIVATE, "ghost");
        send(PRIVATE, "f1");
        send(PRIVATE, "f2");
        send(GROUP, "g1");
    }

    /**
     * Sends a plain "hi" text, only to create a conversation with the target. Tests check that a
     * target that was not ticked still ends on "hi".
     */
    private static void send(Conversation.ConversationType type, String id) {
        RongIM.getInstance().sendMessage(type, id, TextMessage.obtain("hi"), "", "", null);
    }

    /**
     * setup() runs create, start and resume, so the list is filled when this returns.
     */
    private static ForwardingActivity start(Intent intent) {
        return Robolectric.buildActivity(ForwardingActivity.class, intent).setup().get();
    }

    /**
     * Wraps the content in a Message under the "message" extra, the intent form the activity
     * forwards from.
     */
    private static Intent forward(MessageContent content) {
        return new Intent().putExtra("message", Message.obtain("x", PRIVATE, content));
    }

    /**
     * Renders each adapter row afresh and reads its name view, so the result follows adapter
     * order, not what is laid out on screen.
     */
    private static List<String> titles(ForwardingActivity a) {
        ListView list = a.findViewById(R.id.forwarding);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.dis_friendname)).getText().toString());
        }
        return titles;
    }

    /**
     * Looks up each row index again after every click, because ticking can change the list. Every
     * name must be in the current list.
     */
    private static void tick(ForwardingActivity a, String... names) {
        ListView list = a.findViewById(R.id.forwarding);
        for (String name : names) {
            int row = titles(a).indexOf(name);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
    }

    /**
     * back counts from the newest message: 0 is the last one, 1 the one before it. After an image
     * and then a file go to f2, back 1 is the image.
     */
    private static MessageContent last(Conversation.ConversationType type, String id, int back) {
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(type, id);
        return messages.get(messages.size() - 1 - back).getContent();
    }

    @Test
    public void forwardsTheMessageToTheTickedConversations() {
        TextMessage content = TextMessage.obtain("fwd");
        ForwardingActivity a = start(forward(content));
        assertEquals(Arrays.asList("Climbers", "Bob", "Lily"), titles(a));

        tick(a, "Climbers", "Lily");
        TextView confirm = a.findViewById(R.id.text_right);
        // Two ticked conversations make the confirm label show the count: "Send(2)".
        assertEquals("Send(2)", confirm.getText().toString());
        confirm.performClick();

        assertEquals("fwd", ((TextMessage) last(GROUP, "g1", 0)).getContent());
        assertEquals("fwd", ((TextMessage) last(PRIVATE, "f1", 0)).getContent());
        assertEquals("hi", ((TextMessage) last(PRIVATE, "f2", 0)).getContent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchListsMatchingFriendsAndGroupsAndClearingRestoresConversations() {
        ForwardingActivity a = start(forward(TextMessage.obtain("fwd")));
        EditText search = a.findViewById(R.id.search_edit);
        search.setText("li");
        // The match ignores case: "li" hits "Lily", "Alice" and "Climbers" but not "Bob". Friends
        // come before groups.
        assertEquals(Arrays.asList("Lily", "Alice", "Climbers"), titles(a));
        search.setText("");
        assertEquals(Arrays.asList("Climbers", "Bob", "Lily"), titles(a));
    }

    @Test
    public void sharedTextAndFilesAreSentToTheTickedConversations() throws Exception {
        ForwardingActivity a = start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello"));
        tick(a, "Climbers", "Lily");
        a.findViewById(R.id.text_right).performClick();
        assertEquals("hello", ((TextMessage) last(GROUP, "g1", 0)).getContent());
        assertEquals("hello", ((TextMessage) last(PRIVATE, "f1", 0)).getContent());

        File png = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 400x300 PNG on disk gives the activity an image it can decode and thumbnail.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a = start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));
        tick(a, "Climbers", "Lily");
        a.findViewById(R.id.text_right).performClick();
        for (MessageContent sent : Arrays.asList(last(GROUP, "g1", 0), last(PRIVATE, "f1", 0))) {
            // The encoded ImageMessage is JSON whose "base64" field must decode to a bitmap. This
            // proves a thumbnail was built for each target.
            byte[] thumb = Base64.decode(new JSONObject(new String(((ImageMessage) sent).encode())).getString("base64"), Base64.DEFAULT);
            assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
        }
        Intent open = shadowOf(app).getNextStartedActivity();
        Uri chat = open.getData();
        // Forwarding moved the ticked conversations to the top, Lily being the newest, while Bob
        // keeps his old place.
        assertEquals(Arrays.asList("Lily", "Climbers", "Bob"), titles(a));
        assertEquals("/conversation/group", chat.getPath());
        assertEquals("g1", chat.getQueryParameter("targetId"));
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        ListView rows = (ListView) c.getFragmentManager().findFragmentById(R.id.conversation).getView();
        List<String> shown = new ArrayList<>(Arrays.asList(c.getTitle().toString()));
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add(((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString());
        }
        // The chat shows its title, then the messages in order, with the image row shown by its
        // type name.
        assertEquals(Arrays.asList("Climbers", "hi", "hello", "ImageMessage"), shown);

        File txt = File.createTempFile("share", ".txt");
        // An empty text file sits next to the PNG, so the multi-share sends an image and then a
        // file, in that order.
        a = start(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.fromFile(png), Uri.fromFile(txt)))));
        tick(a, "Bob");
        a.findViewById(R.id.text_right).performClick();
        assertTrue(last(PRIVATE, "f2", 1) instanceof ImageMessage);
        assertEquals(txt.getName(), ((FileMessage) last(PRIVATE, "f2", 0)).getName());
        png.delete();
        txt.delete();
    }

    @Test
    public void mediaMessageWithoutUrlIsRefused() {
        FileMessage file = FileMessage.obtain(Uri.parse("file:///x/a.txt"));
        ImageMessage image = ImageMessage.obtain(Uri.parse("file:///x/a.png"), Uri.parse("file:///x/a.png"));
        // Both an empty and a null media URL must be refused, for file and image content alike.
        for (Uri url : Arrays.asList(Uri.parse(""), null)) {
            for (MessageContent content : Arrays.<MessageContent>asList(file, image)) {
                ((io.rong.imlib.model.MediaMessageContent) content).setMediaUrl(url);
                // Reset so that the toast checked below can only come from this start.
                ShadowToast.reset();
                ForwardingActivity a = start(forward(content));
                assertEquals(app.getString(R.string.message_error), ShadowToast.getTextOfLatestToast());
                assertTrue(a.isFinishing());
            }
        }
    }

    @Test
    public void confirmWithNoConversationsSendsNothingAndCloses() {
        // After this call the f1 history is expected to be empty, even though setUp sent to f1, so
        // the final check sees only what the click sent.
        RongIMClient.init(app);
        ForwardingActivity a = start(forward(TextMessage.obtain("fwd")));
        a.findViewById(R.id.text_right).performClick();
        assertTrue(a.isFinishing());
        assertTrue(RongIMClient.getInstance().getHistoryMessages(PRIVATE, "f1").isEmpty());
    }

    @Test
    public void styledSharedTextIsSent() {
        // The text extra is a SpannableString, so the activity must read the extra as a
        // CharSequence, not only as a String.
        ForwardingActivity a = start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, new SpannableString("styled")));
        tick(a, "Bob");
        a.findViewById(R.id.text_right).performClick();
        assertEquals("styled", ((TextMessage) last(PRIVATE, "f2", 0)).getContent());
    }
}
