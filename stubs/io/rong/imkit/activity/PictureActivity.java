// Stand-in for the IM SDK (not served by any registry): the picture screen, the "message" extra's image loaded from its remote URI.
package io.rong.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        Message message = getIntent().getParcelableExtra("message");
        ImageLoader.getInstance().displayImage(((ImageMessage) message.getContent()).getRemoteUri().toString(), image);
    }
}
