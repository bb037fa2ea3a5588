/*
 * Pop-up menu with three choices, each opening a friend-selection or search screen. On the first
 * layout pass it rotates the more icon and plays the alpha_scale animation on the three rows.
 * Choosing a row starts the target screen and closes the menu; tapping the icon behaves like Back.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvitix.fanggeaitetxl.R;

public class TopSelectAcitvity extends Activity {
    LinearLayout re_chatroom;
    LinearLayout re_scanner;
    LinearLayout re_addfriends;
    LinearLayout lin_top;
    boolean first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        first = true;
        setContentView(R.layout.activity_top_select);
        ImageView sealMore = (ImageView) findViewById(R.id.seal_more);
        sealMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the icon again closes the menu the same way the Back key does.
                onBackPressed();
            }
        });

        lin_top = (LinearLayout) findViewById(R.id.lin_top);
        re_addfriends = (LinearLayout) findViewById(R.id.re_addfriends);
        re_chatroom = (LinearLayout) findViewById(R.id.re_chatroom);
        re_scanner = (LinearLayout) findViewById(R.id.re_scanner);
        // The animations start on the first layout, so the views have their measured sizes when the
        // centre pivots are resolved.
        lin_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once; later layout passes would
                // otherwise restart the animations.
                lin_top.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Turns from -45 to 90 degrees about the icon's centre (0.5 of its own width and
                // height) over 300 ms; fillAfter keeps it at 90 degrees afterwards.
                RotateAnimation ra = new RotateAnimation(-45, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(300);
                ra.setFillAfter(true);
                sealMore.startAnimation(ra);

                Animation animation = AnimationUtils.loadAnimation(TopSelectAcitvity.this, R.anim.alpha_scale);
                // One Animation object is shared by all three rows, so they run on the same
                // timing; setAnimation attaches it and it plays when the rows are drawn.
                re_chatroom.setAnimation(animation);
                re_scanner.setAnimation(animation);
                re_addfriends.setAnimation(animation);
            }
        });

        re_addfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TopSelectAcitvity.this, SelectFriendsActivity.class);
                // The createGroup extra tells SelectFriendsActivity to open in group-creation
                // mode, unlike the chat row below, which sends no extra.
                intent.putExtra("createGroup", true);
                startActivity(intent);
                // Each choice finishes the menu, so Back from the opened screen does not reopen
                // it.
                finish();
            }
        });

        re_chatroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //单聊
                startActivity(new Intent(TopSelectAcitvity.this, SelectFriendsActivity.class));
                finish();
            }
        });

        re_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TopSelectAcitvity.this, SearchFriendActivity.class));
                finish();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // Only delegates to Activity.finish.
        super.finish();
    }
}
