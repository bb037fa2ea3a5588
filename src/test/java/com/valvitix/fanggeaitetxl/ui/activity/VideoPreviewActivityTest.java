package com.valvitix.fanggeaitetxl.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.Wait;
import com.valvitix.fanggeaitetxl.message.VideoMessage;
import com.valvitix.fanggeaitetxl.message.provider.VideoMessageItemProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each opened message gets the next id, counting from 500, so previews opened within one test
     * never share an id.
     */
    private int nextId = 500;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File video(byte[] bytes) throws Exception {
        File file = File.createTempFile("src", ".mp4");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Opens the preview as the chat does: the video row's click. */
    private VideoPreviewActivity open(String url, Uri localPath) {
        // The JSON carries the file name and the download url, and the downloaded copy is named
        // after the file name.
        VideoMessage content = new VideoMessage(("{\"name\":\"clip.mp4\",\"url\":\"" + url + "\"}").getBytes());
        content.setLocalPath(localPath);
        Message message = Message.obtain("f1", Conversation.ConversationType.PRIVATE, content);
        message.setMessageId(nextId++);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        // A plain Activity supplies the context for the provider's row view.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VideoMessageItemProvider provider = new VideoMessageItemProvider();
        provider.onItemClick(provider.newView(chat, new FrameLayout(chat)), 0, content, UIMessage.obtain(message));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals(0, intent.getIntExtra("Progress", -1));
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }

    private static String playing(VideoPreviewActivity a) {
        return shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoPath();
    }

    private static int visibility(VideoPreviewActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void downloadsTheReceivedVideoAndPlaysIt() throws Exception {
        // The 200000 identical bytes are compared byte for byte with the played copy, and the bar
        // reads 100 once the download is done.
        byte[] bytes = new byte[200000];
        Arrays.fill(bytes, (byte) 7);
        VideoPreviewActivity a = open(Uri.fromFile(video(bytes)).toString(), null);
        Wait.until(() -> playing(a) != null);
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.rc_ac_pb_download_progress)).getProgress());
        assertTrue(playing(a).endsWith("clip.mp4"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(playing(a)).toPath()));
    }

    @Test
    public void existingFileOrMissingPermissionStartsNoDownload() throws Exception {
        File local = video(new byte[]{1, 2, 3});
        // A local copy is played directly, so the unreachable url is never fetched.
        VideoPreviewActivity a = open("file:///nowhere/clip.mp4", Uri.fromFile(local));
        assertEquals(local.getAbsolutePath(), playing(a));
        assertEquals(View.VISIBLE, visibility(a, R.id.rc_ac_btn_download_button));

        // Once the permission is denied, opening the preview requests it and shows neither
        // progress nor playback.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = open(Uri.fromFile(local).toString(), null);
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(View.VISIBLE, visibility(a, R.id.rc_ac_btn_download_button));
        assertEquals(View.GONE, visibility(a, R.id.rc_ac_ll_progress_view));
        assertNull(playing(a));
    }

    @Test
    public void cancelAndFailureShowTheirMessageAndBringTheButtonBack() throws Exception {
        // The socket is bound on loopback but never accepts, so the download connects and then
        // stalls until it is cancelled. The download button stays hidden meanwhile, and
        // try-with-resources closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            VideoPreviewActivity a = open("http://127.0.0.1:" + silent.getLocalPort() + "/v.mp4", null);
            assertEquals(View.GONE, visibility(a, R.id.rc_ac_btn_download_button));
            // Cancelling shows download_cancel and brings the download button back.
            a.findViewById(R.id.rc_btn_cancel).performClick();
            assertEquals(app.getString(R.string.rc_ac_file_preview_download_cancel), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, visibility(a, R.id.rc_ac_btn_download_button));
        }

        // A missing source file shows download_error, hides the progress view and plays nothing.
        VideoPreviewActivity a = open("file:///nowhere/missing.mp4", null);
        String error = app.getString(R.string.rc_ac_file_preview_download_error);
        Wait.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, visibility(a, R.id.rc_ac_btn_download_button));
        assertEquals(View.GONE, visibility(a, R.id.rc_ac_ll_progress_view));
        assertNull(playing(a));
    }
}
