/*
 * Detail screen that reads one parceled Friend from the intent and fills three views from it; it
 * extends Activity directly, so it has no head bar.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.db.Friend;

import io.rong.imageloader.core.ImageLoader;

/** Shows the "friend" it is handed: portrait, nickname and sex. */
public class UserDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        Friend friend = getIntent().getParcelableExtra("friend");
        // The extra and its portrait URI have to be non-null, since toString is called on the URI
        // directly.
        ImageLoader.getInstance().displayImage(friend.getPortraitUri().toString(), (ImageView) findViewById(R.id.img_photo), App.getOptions());
        ((TextView) findViewById(R.id.txt_nickname)).setText(friend.getName());
        ((TextView) findViewById(R.id.txt_sex)).setText(friend.getSex());
    }
}
