// Stand-in for the IM SDK (not served by any registry): plays one sound at a time with MediaPlayer and remembers which.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public class AudioPlayManager {

    private static final String TAG = "AudioPlayManager";
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer mediaPlayer;
    private Uri playingUri;
    private IAudioPlayListener listener;

    private AudioPlayManager() {
    }

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /** The sound now playing, or null. */
    public synchronized Uri getPlayingUri() {
        return playingUri;
    }

    /** Stops what plays (if anything) and starts the sound at uri; the listener may be null. */
    public void startPlay(Context context, final Uri uri, IAudioPlayListener listener) {
        stopPlay();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    IAudioPlayListener finished = null;
                    synchronized (AudioPlayManager.this) {
                        if (mediaPlayer == mp) {
                            finished = AudioPlayManager.this.listener;
                            release();
                        }
                    }
                    if (finished != null) {
                        finished.onComplete(uri);
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + uri, e);
            player.release();
            if (listener != null) {
                listener.onStop(uri);
            }
            return;
        }
        synchronized (this) {
            mediaPlayer = player;
            playingUri = uri;
            this.listener = listener;
        }
        if (listener != null) {
            listener.onStart(uri);
        }
    }

    /** Stops and forgets the sound now playing, if any. */
    public void stopPlay() {
        IAudioPlayListener stopped;
        Uri uri;
        synchronized (this) {
            if (mediaPlayer == null) {
                return;
            }
            stopped = listener;
            uri = playingUri;
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop", e);
            }
            release();
        }
        if (stopped != null) {
            stopped.onStop(uri);
        }
    }

    private void release() {
        mediaPlayer.release();
        mediaPlayer = null;
        playingUri = null;
        listener = null;
    }
}
