/*
 * Plays a video attached to a chat message, downloading it first through the RongIM kit when no
 * local copy is on disk. onCreate reads the VideoMessage, the Message and a starting progress from
 * the intent. It then finds the views, registers on the RongContext event bus and derives a state
 * code from the local path. Finally go_down chooses to play, resume or start a download. Download
 * events reach onEventMainThread, which sets the state code and lets refreshDownloadState update
 * the button and progress bars, and start playback on success. onResume recomputes the state, and
 * onDestroy unregisters from the bus and cancels kept toasts.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.message.VideoMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewActivity extends Activity implements View.OnClickListener {

    private Button mFileButton;
    /**
     * Holds the current state code and last progress percentage; getFileDownloadInfo rewrites it
     * from disk, and download events rewrite it as they arrive.
     */
    private FileDownloadInfo mFileDownloadInfo;

    private ProgressBar mFileDownloadProgressBar;
    private LinearLayout mDownloadProgressView;
    private View mCancel;

    private VideoMessage mFileMessage;
    private VideoView videoView;
    /**
     * Starting percentage from the intent, where 0 means not started; getFileDownloadInfo raises
     * it to 100 when the local file exists.
     */
    private int mProgress;
    private String mFileName;
    private Message mMessage;
    /**
     * Only download-failure toasts are added here, so that onDestroy can cancel them.
     */
    private List<Toast> mToasts;
    /**
     * A second bar, separate from the one in the progress row, shown while a download runs and
     * hidden once playback starts.
     */
    private ProgressBar progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_activity);
        mFileMessage = getIntent().getParcelableExtra("VideoMessage");
        mMessage = getIntent().getParcelableExtra("Message");
        mProgress = getIntent().getIntExtra("Progress", 0);
        progress = (ProgressBar) findViewById(R.id.progress);
        // initView must come first because initData attaches listeners to the views it finds, and
        // getFileDownloadInfo needs the FileDownloadInfo that initData creates.
        initView();
        initData();
        getFileDownloadInfo();
        // Runs after getFileDownloadInfo so a file already on disk has pushed mProgress to 100 and
        // is played instead of downloaded again.
        go_down();

    }

    private void initData() {
        mToasts = new ArrayList<Toast>();
        mFileName = mFileMessage.getName();
        mFileDownloadInfo = new FileDownloadInfo();
        mFileButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        RongContext.getInstance().getEventBus().register(this);
    }

    private void initView() {
        mFileButton = (Button) findViewById(R.id.rc_ac_btn_download_button);
        mDownloadProgressView = (LinearLayout) findViewById(R.id.rc_ac_ll_progress_view);
        mCancel = findViewById(R.id.rc_btn_cancel);
        mFileDownloadProgressBar = (ProgressBar) findViewById(R.id.rc_ac_pb_download_progress);
        videoView = (VideoView) findViewById(R.id.video_view);
        // Stretches the video over its parent by matching its size and aligning all four edges,
        // which requires the parent of video_view to be a RelativeLayout.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); //底部

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP); //顶部

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT); //左侧

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //右侧

        videoView.setLayoutParams(params);
    }

    /**
     * For a received message, progress 0 starts a download and 100 plays the local file. Any other
     * value, say 40, shows the progress row at 40 and requests the download again. For a sent
     * message the local file plays if it exists; a download starts only when there is no local
     * path at all.
     */
    public void go_down() {
        if (mMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) { //接收到的消息
            if (mProgress == 0) {
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                downloadFile();
                progress.setVisibility(View.VISIBLE);

            } else if (mProgress == 100) {
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                openFile(mFileName, mFileMessage.getLocalPath().getPath());
                progress.setVisibility(View.GONE);
            } else {
                mFileButton.setVisibility(View.GONE);
                mDownloadProgressView.setVisibility(View.VISIBLE);
                mFileDownloadProgressBar.setProgress(mProgress);
                progress.setProgress(mProgress);
                downloadFile();
                progress.setVisibility(View.VISIBLE);

            }
        } else {//发出的消息
            if (mFileMessage.getLocalPath() != null) {
                File file = new File(mFileMessage.getLocalPath().getPath());

                if (file.exists()) {
                    openFile(mFileName, mFileMessage.getLocalPath().getPath());
                    progress.setVisibility(View.GONE);
                }
            } else {
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                downloadFile();
                progress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The download button acts on the stored state: codes without a usable file (0, 3, 4, 5) start
     * a download, and codes with the file present (1, 6) play it; code 2 does nothing. Cancelling
     * does not change the state here; code 5 is set only by a cancel event.
     */
    @Override
    public void onClick(View v) {
        if (v == mFileButton) {
            switch (mFileDownloadInfo.state) {
                case 0://未下载
                case 4://下载失败
                case 5://下载取消
                case 3://文件不存在
                    downloadFile();
                    break;
                case 1://文件已存在
                case 6://下载成功
                    openFile(mFileName, mFileMessage.getLocalPath().getPath());
                    progress.setVisibility(View.GONE);
                    break;
            }
        } else if (v == mCancel) {
            RongIM.getInstance().cancelDownloadMediaMessage(mMessage, null);
        }
    }

    /**
     * getOpenFileIntent serves only to check that the name maps to an openable type; the intent is
     * never launched. The video plays in the embedded view, and reaching its end closes the
     * activity. A missing file does nothing and shows no toast.
     */
    public void openFile(String fileName, String fileSavePath) {
        Intent intent = FileTypeUtils.getOpenFileIntent(fileName, fileSavePath);
        if (intent != null) {
            File vFile = new File(fileSavePath);
            if (vFile.exists()) {
                videoView.setVideoPath(vFile.getAbsolutePath());
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
                videoView.requestFocus();
                videoView.start();
            }
        } else {
            Toast.makeText(
                    this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Without storage permission this only requests it, starts no download and shows the button
     * again. The state is re-read in onResume, and the user must tap again. Progress arrives later
     * through events.
     */
    private void downloadFile() {
        final String[] permission = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCheckUtil.checkPermissions(this, permission)) {
            PermissionCheckUtil.requestPermissions(this, permission);
            // No download runs, so onResume must not read a partial progress as one.
            mProgress = 0;
            mFileButton.setVisibility(View.VISIBLE);
            mDownloadProgressView.setVisibility(View.GONE);
        }else{
            // The button is hidden before the request so it cannot start a second download while
            // this one runs.
            mFileButton.setVisibility(View.GONE);
            mDownloadProgressView.setVisibility(View.VISIBLE);
            RongIM.getInstance().downloadMediaMessage(mMessage, null);
        }
    }

    /**
     * Derives the state from disk and mProgress. An existing local file gives 1 and sets mProgress
     * to 100, and a path whose file is missing gives 3. With no path, a progress strictly between
     * 0 and 100 gives 2, otherwise 0. For example, no path and mProgress 40 gives state 2 with
     * progress 40.
     */
    private void getFileDownloadInfo() {
        if (mFileMessage.getLocalPath() != null) {
            File file = new File(mFileMessage.getLocalPath().getPath());
            if (file.exists()) {
                mProgress = 100;
                mFileDownloadInfo.state = 1;
            } else {
                mFileDownloadInfo.state = 3;
            }
        } else if (mProgress > 0 && mProgress < 100) {
            mFileDownloadInfo.state = 2;
            mFileDownloadInfo.progress = mProgress;
        } else {
            mFileDownloadInfo.state = 0;
        }
        refreshDownloadState();
    }

    /**
     * Codes 0 and 3 only relabel the button for downloading and 1 only relabels it for opening.
     * Code 2 shows the progress row, 4 and 5 restore the button with a toast, and 6 relabels the
     * button and starts playback.
     */
    private void refreshDownloadState() {
        switch (mFileDownloadInfo.state) {
            case 0://未下载
                mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                break;
            case 2://下载中
                mFileButton.setVisibility(View.GONE);
                mDownloadProgressView.setVisibility(View.VISIBLE);
                mFileDownloadProgressBar.setProgress(mFileDownloadInfo.progress);
                progress.setProgress(mFileDownloadInfo.progress);
                break;
            case 1://文件已存在
                mFileButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
                break;
            case 5://下载取消
                mDownloadProgressView.setVisibility(View.GONE);
                mFileDownloadProgressBar.setProgress(0);
                mFileButton.setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_download_cancel), Toast.LENGTH_LONG)
                        .show();
                break;
            case 4://下载失败
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                Toast toast = Toast.makeText(this, getString(R.string.rc_ac_file_preview_download_error), Toast.LENGTH_LONG);
                toast.show();
                mToasts.add(toast);
                break;
            case 6://下载成功，刷新界面并打开
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                mFileButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
                // Depends on the event handler having stored the downloaded path in mFileMessage
                // before setting state 6.
                openFile(mFileName, mFileMessage.getLocalPath().getPath());
                progress.setVisibility(View.GONE);
                break;
            case 3://文件不存在
                mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                break;
        }
    }

    /**
     * Events for other messages are dropped by comparing message ids. Callback types 100, 101, 102
     * and 103 become states 6, 2, 5 and 4, and each is drawn at once.
     */
    public void onEventMainThread(Event.FileMessageEvent fileMessageEvent) {
        if (mMessage.getMessageId() == fileMessageEvent.getMessage().getMessageId()) {
            switch (fileMessageEvent.getCallBackType()) {
                case 100://下载成功
                    if (fileMessageEvent.getMessage() != null
                            && fileMessageEvent.getMessage().getContent() != null) {
                        VideoMessage msg =
                                (VideoMessage) fileMessageEvent.getMessage().getContent();
                        // Copying the path into mFileMessage lets later opens, from the button or
                        // after onResume, find the downloaded file.
                        mFileMessage.setLocalPath(Uri.parse(msg.getLocalPath().toString()));
                        mFileDownloadInfo.state = 6;
                        mFileDownloadInfo.path = msg.getLocalPath().toString();
                        refreshDownloadState();
                    }
                    break;
                case 101://下载进度
                    mFileDownloadInfo.state = 2;
                    mFileDownloadInfo.progress = fileMessageEvent.getProgress();
                    refreshDownloadState();
                    break;
                case 102://下载取消
                    mFileDownloadInfo.state = 5;
                    refreshDownloadState();
                    break;
                case 103://下载失败
                    mFileDownloadInfo.state = 4;
                    refreshDownloadState();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputing here replaces a state left by events, such as 4 after a failure, with one
        // read from disk. It also picks up a file saved while the activity was paused.
        getFileDownloadInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus events from reaching a destroyed activity.
        RongContext.getInstance().getEventBus().unregister(this);
        try {
            for(Toast toast : mToasts){
                toast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * State codes are those labelled in the switches, 0 through 6; progress is a percentage from 0
     * to 100.
     */
    class FileDownloadInfo {
        int state;
        int progress;
        String path;
    }

}
