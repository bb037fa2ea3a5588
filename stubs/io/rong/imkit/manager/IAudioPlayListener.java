// Stand-in for the IM SDK (not served by any registry): hears when AudioPlayManager starts, stops or finishes a sound.
package io.rong.imkit.manager;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
