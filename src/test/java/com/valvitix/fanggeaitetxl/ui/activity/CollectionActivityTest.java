/*
 * Runs CollectionActivity against a local AppServer whose seed gives user 1 six collection items,
 * one of each kind. The local table starts with two rows for the same user. The screen first lists
 * the local rows, then replaces them with the server's list and rewrites the table to match. Tests
 * then tap rows to open files, pictures, videos, text, voice and links; long-press rows to forward
 * or delete them; and search. Helpers read each row as a "title|attribute" string. Wait.until lets
 * network and download work finish before anything is asserted.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.Wait;
import com.valvitix.fanggeaitetxl.bean.Title_Conntent_Collection;
import com.valvitix.fanggeaitetxl.message.VideoMessage;
import com.valvitix.fanggeaitetxl.model.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import appserver.AppServer;
import io.rong.imkit.activity.FileActivity;
import io.rong.imkit.activity.PictureActivity;
import io.rong.imkit.activity.WebPageActivity;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private static final String MEDIA = "http://app.example/media/";
    /**
     * Items are written with single quotes and turned into JSON by replacing every ' with ". Type
     * codes, as the expected rows show, are 3 text, 7 file, 1 voice, 4 image, 6 video and 2 link.
     * The link item has its attribute field removed.
     */
    private static final String SEED = ("{'users':[{'id':'1','token':'t1'}],'collections':{'1':["
            + item("5", "3", "Lily", "Hello World", "", "0") + "," + item("12", "7", "Tom", MEDIA + "r.pdf", "report_of_the_year_2017.pdf", "1536") + ","
            + item("3", "1", "Tom", "AQID", "", "90") + "," + item("9", "4", "Lily", MEDIA + "pic.png", "", "0") + ","
            + item("7", "6", "Tom", MEDIA + "v.mp4", "v.mp4", "2048") + ","
            + item("1", "2", "Ann", "Site", "http://example.com/page", "0").replace(",'attribute':' '", "") + "]}}").replace('\'', '"');
    /**
     * These are the rows expected after the server load, in descending id order: 12, 9, 7, 5, 3,
     * 1. The file name is cut to its first 18 characters followed by "...", and its size of 1536
     * shows as "1k". Image and video rows show no text.
     */
    private static final List<String> SERVER_ROWS = Arrays.asList("report_of_the_year...|1k", "|", "|", "Hello World|", "Voice|1分钟", "Site|http://example.com/page");

    private AppServer server;
    private DBAdapter db;
    private CollectionActivity activity;
    private ListView list;

    /**
     * Builds one seed item. Photo, collect time, content_photo, mType and attribute are the same
     * for every item.
     */
    private static String item(String id, String type, String nickname, String content, String name, String size) {
        return "{'id':'" + id + "','type':'" + type + "','nickname':'" + nickname + "','content':'" + content + "','name':'" + name
                + "','size':'" + size + "','photo':'','collect_time':'1492752635','content_photo':'','mType':'x','attribute':' '}";
    }

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(new ByteArrayInputStream(SEED.getBytes("UTF-8")));
        server.pointJvmAt();
        SealUserInfoManager.g_ID = "1";
        SealUserInfoManager.g_token = "t1";
        db = DBAdapter.getInstance(RuntimeEnvironment.getApplication());
        // The table starts empty, so only the two rows inserted next exist before the server load.
        // "older" has time 100 and id 2 in column 8; "newer" has time 200 and id 20.
        db.delete_ALL_collection();
        db.insert_collection(new Title_Conntent_Collection("", "Me", "100", "older", "", "3", "2", " ", "", "", "0"));
        db.insert_collection(new Title_Conntent_Collection("", "Me", "200", "newer", "", "3", "20", " ", "", "", "0"));
    }

    @After
    public void tearDown() {
        server.stop();
        // The audio player is obtained through getInstance, so playback started by a tap is
        // stopped here before the next test.
        AudioPlayManager.getInstance().stopPlay();
    }

    private void create() {
        // Only create() is run, so the list is filled by onCreate and the network load it starts.
        activity = Robolectric.buildActivity(CollectionActivity.class).create().get();
        list = activity.findViewById(R.id.list_search);
    }

    private void loaded() {
        create();
        // Six rows means the server list has replaced the two local ones.
        Wait.until(() -> list.getAdapter().getCount() == 6);
    }

    private View row(ListView lv, int i) {
        // Builds a fresh row view each time, so its texts reflect the adapter's current data.
        return lv.getAdapter().getView(i, null, lv);
    }

    private List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = row(lv, i);
            rows.add(((TextView) v.findViewById(R.id.title)).getText() + "|" + ((TextView) v.findViewById(R.id.attribute)).getText());
        }
        return rows;
    }

    private List<String> tableIds() {
        List<String> ids = new ArrayList<>();
        try (Cursor c = db.getAllCollection()) {
            while (c.moveToNext()) {
                // Column 8 holds the item id and column 9 the attribute, giving entries of the
                // form "id:attribute".
                ids.add(c.getString(8) + ":" + c.getString(9));
            }
        }
        return ids;
    }

    private Intent tap(int position) {
        // Clicking runs the activity's item listener. getNextStartedActivity removes the intent it
        // returns, so each tap sees only its own.
        list.performItemClick(row(list, position), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen the tap's intent resolves to, built with that intent; its first view. */
    private View screen(Intent intent, Class<? extends Activity> type) {
        // Resolving through the package manager requires the intent to match a declared activity.
        // The content view's first child is what that screen shows.
        assertEquals(type.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private void longPress(int position, int option) {
        // A long press opens an options dialog. Option 0 forwards the item and option 1 deletes
        // it.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(option);
    }

    private Message forwarded(Intent intent) {
        // Forwarding starts ForwardingActivity explicitly and puts the message in the "message"
        // extra.
        assertEquals(ForwardingActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("message");
    }

    private void waitForToast(int resId) {
        // Loads and deletes report their result through a toast from background work, so the test
        // waits for the expected text.
        Wait.until(() -> activity.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsLocalRowsThenReplacesThemWithTheServerCollection() {
        create();
        // Before the server answers, the local rows are shown newest first.
        assertEquals(Arrays.asList("newer|", "older|"), rows(list));

        Wait.until(() -> list.getAdapter().getCount() == 6);
        assertEquals(SERVER_ROWS, rows(list));
        // The table must now hold exactly the six server ids, each with attribute " ". A sorted
        // set is used because the table's order doesn't matter here.
        assertEquals(Arrays.asList("12: ", "1: ", "3: ", "5: ", "7: ", "9: "), new ArrayList<>(new TreeSet<>(tableIds())));
        // Row 2 (the video) shows a play icon, and row 1 (the image) shows its picture.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.content_photo).getVisibility());
    }

    @Test
    public void searchFiltersByNicknameTypeOrContentAndCancelRestores() {
        loaded();
        ListView found = activity.findViewById(R.id.list_search_1);
        TextView text = activity.findViewById(R.id.edit_txt);
        // Opening search hides the main list. Matching ignores case and checks the nickname
        // ("lily"), the type code ("7" matches only the file, whose id is 12) or the content
        // ("wORLD").
        activity.findViewById(R.id.lin_search).performClick();
        text.setText("lily");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(Arrays.asList("|", "Hello World|"), rows(found));
        text.setText("7");
        assertEquals(Arrays.asList("report_of_the_year...|1k"), rows(found));
        text.setText("wORLD");
        assertEquals(Arrays.asList("Hello World|"), rows(found));

        // Cancel clears the query, hides the results and brings back the full server list.
        activity.findViewById(R.id.lin_btn_cancel).performClick();
        assertEquals("", text.getText().toString());
        assertEquals(View.GONE, found.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(SERVER_ROWS, rows(list));
    }

    @Test
    public void tapOpensEachType() throws Exception {
        loaded();
        // Every media source reports a 1000 ms clip, so voice playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        Intent file = tap(0);
        assertEquals("io.rong.imkit.intent.action.openfile", file.getAction());
        FileMessage fileMessage = file.getParcelableExtra("FileMessage");
        assertEquals("report_of_the_year_2017.pdf", fileMessage.getName());
        assertEquals(Uri.parse(MEDIA + "r.pdf"), fileMessage.getMediaUrl());
        assertEquals(1536, fileMessage.getSize());
        ViewGroup fileScreen = (ViewGroup) screen(file, FileActivity.class);
        // The file screen shows the full name and the size as "1.54 kB", which is 1536 divided by
        // 1000 and rounded. Its second child opens the remote URL in another activity.
        assertEquals("report_of_the_year_2017.pdf\n1.54 kB", ((TextView) fileScreen.getChildAt(0)).getText().toString());
        fileScreen.getChildAt(1).performClick();
        assertEquals(Uri.parse(MEDIA + "r.pdf"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        Intent image = tap(1);
        assertEquals("io.rong.imkit.intent.action.picturepagerview", image.getAction());
        assertEquals(Uri.parse(MEDIA + "pic.png"), ((ImageMessage) ((Message) image.getParcelableExtra("message")).getContent()).getRemoteUri());
        // The picture is served only now. The viewer's drawable appears once its download
        // finishes.
        server.putMedia("pic.png", png());
        ImageView picture = (ImageView) screen(image, PictureActivity.class);
        Wait.until(() -> picture.getDrawable() != null);

        Intent video = tap(2);
        assertEquals(VideoPreviewActivity.class.getName(), activity.getPackageManager().resolveActivity(video, 0).activityInfo.name);
        VideoMessage videoMessage = video.getParcelableExtra("VideoMessage");
        assertEquals("v.mp4", videoMessage.getName());
        assertEquals(Uri.parse(MEDIA + "v.mp4"), videoMessage.getMediaUrl());
        assertEquals(2048, videoMessage.getSize());

        // Tapping a text item copies it and confirms with a toast. No activity starts.
        tap(3);
        assertEquals("Hello World", ((ClipboardManager) activity.getSystemService(ClipboardManager.class)).getText().toString());
        assertEquals(activity.getString(R.string.already_copy), ShadowToast.getTextOfLatestToast());

        // The first tap writes the voice content, the bytes 1, 2, 3, under filesDir/1/voice and
        // plays it. The second tap stops playback and leaves a single file there.
        tap(4);
        File voice = new File(AudioPlayManager.getInstance().getPlayingUri().getPath());
        assertEquals(new File(activity.getFilesDir(), "1/voice"), voice.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(voice.toPath()));
        tap(4);
        assertNull(AudioPlayManager.getInstance().getPlayingUri());
        assertEquals(1, voice.getParentFile().list().length);

        // A link opens the kit's web page screen, with the name field used as the URL.
        Intent link = tap(5);
        assertEquals("io.rong.imkit.intent.action.webview", link.getAction());
        assertEquals("http://example.com/page", link.getStringExtra("url"));
        assertEquals("http://example.com/page", shadowOf((WebView) screen(link, WebPageActivity.class)).getLastLoadedUrl());
    }

    @Test
    public void longPressForwardsOrDeletes() {
        loaded();
        longPress(3, 0);
        // Forwarding the text item builds a TextMessage. Forwarding the file reuses its name, URL
        // and size.
        assertEquals("Hello World", ((TextMessage) forwarded(shadowOf(activity).getNextStartedActivity()).getContent()).getContent());
        longPress(0, 0);
        FileMessage file = (FileMessage) forwarded(shadowOf(activity).getNextStartedActivity()).getContent();
        assertEquals("report_of_the_year_2017.pdf", file.getName());
        assertEquals(Uri.parse(MEDIA + "r.pdf"), file.getMediaUrl());
        assertEquals(1536, file.getSize());

        // Forwarding an image first downloads it, so the intent appears only after the picture is
        // saved locally with some bytes.
        server.putMedia("pic.png", png());
        longPress(1, 0);
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ImageMessage image = (ImageMessage) forwarded(shadowOf(activity).getNextStartedActivity()).getContent();
        assertEquals(Uri.parse(MEDIA + "pic.png"), image.getMediaUrl());
        assertTrue(new File(image.getLocalPath().getPath()).length() > 0);

        // Deleting the text item (id 5) must remove it from the list, the local table and the
        // server.
        longPress(3, 1);
        waitForToast(R.string.deleted);
        assertEquals(Arrays.asList("report_of_the_year...|1k", "|", "|", "Voice|1分钟", "Site|http://example.com/page"), rows(list));
        assertEquals(5, tableIds().size());
        assertFalse(tableIds().contains("5: ") || server.collectionIds("1").contains("5"));
    }

    @Test
    public void deletingASearchResultDropsItFromTheResults() {
        loaded();
        ListView found = activity.findViewById(R.id.list_search_1);
        ((TextView) activity.findViewById(R.id.edit_txt)).setText("lily");
        // Pointing list at the results makes row and longPress act on the search list. Row 1 of
        // the "lily" results is the text item.
        list = found;
        longPress(1, 1);
        waitForToast(R.string.deleted);
        // Only the image row remains in the results.
        assertEquals(Arrays.asList("|"), rows(found));
        assertEquals(1, found.getCount());
    }

    @Test
    public void failuresKeepTheRows() throws Exception {
        // With the server stopped, the load must fail with a toast and leave both local rows
        // untouched.
        server.stop();
        create();
        waitForToast(R.string.add_data_fail);
        assertEquals(Arrays.asList("newer|", "older|"), rows(list));
        assertEquals(Arrays.asList("2: ", "20: "), tableIds());

        // Deleting the top local row (id 20), which the restarted server's seed doesn't contain,
        // must report failure and leave both the list and the table unchanged.
        server = AppServer.start(new ByteArrayInputStream(SEED.getBytes("UTF-8")));
        server.pointJvmAt();
        longPress(0, 1);
        waitForToast(R.string.del_data_fail);
        assertEquals(Arrays.asList("newer|", "older|"), rows(list));
        assertEquals(Arrays.asList("2: ", "20: "), tableIds());
    }
}
