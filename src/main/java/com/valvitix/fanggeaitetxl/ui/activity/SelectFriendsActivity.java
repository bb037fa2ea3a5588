/*
 * Picking screen with two modes read once from the "createGroup" extra. The list shows the friends
 * from SealUserInfoManager, and a tap toggles that friend in ticked; the adapter reads ticked to
 * draw each box, so every change is followed by notifyDataSetChanged. The head's confirm text
 * checks the tick count for the mode; in group mode the name is built on the UI thread, the
 * CREATE_GROUP request sends the ticked ids, and onSuccess stores and opens the new group.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.db.Friend;
import com.valvitix.fanggeaitetxl.db.Groups;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;
import com.valvitix.fanggeaitetxl.server.response.CreateGroupResponse;
import com.valvitix.fanggeaitetxl.server.utils.NToast;
import com.valvitix.fanggeaitetxl.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;

/**
 * The signed-in user's friends, each with a tick box. Confirming without "createGroup" opens the
 * chat with the one ticked friend; with "createGroup" it creates a group of the user and the two or
 * more ticked friends on the server, keeps it in the groups store and opens its chat.
 */
public class SelectFriendsActivity extends BaseActivity implements View.OnClickListener {

    private static final int CREATE_GROUP = 1;
    private boolean createGroup;
    private List<Friend> friends;
    /**
     * Kept in tap order, which sets the order of names in the group name and of the member ids
     * sent.
     */
    private final List<Friend> ticked = new ArrayList<>();
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends);
        createGroup = getIntent().getBooleanExtra("createGroup", false);
        setTitle(getString(createGroup ? R.string.start_group_chat : R.string.start_chat));
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(getString(R.string.confirm));
        mHeadRightText.setOnClickListener(this);
        friends = SealUserInfoManager.getInstance().getFriends();
        ListView list = (ListView) findViewById(R.id.select_friends);
        final FriendsAdapter adapter = new FriendsAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Friend friend = friends.get(position);
                // remove returns false when the friend was not ticked, so one call both unticks
                // and detects a new tick; matching goes by Friend.equals.
                if (!ticked.remove(friend)) {
                    ticked.add(friend);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!createGroup) {
            // Exactly one tick is needed; none, or two or more, are refused with a toast.
            if (ticked.size() != 1) {
                NToast.shortToast(mContext, R.string.select_one_friend);
                return;
            }
            RongIM.getInstance().startPrivateChat(mContext, ticked.get(0).getUserId(), ticked.get(0).getDisplayName());
            finish();
        } else if (ticked.size() < 2) {
            NToast.shortToast(mContext, R.string.select_two_friends);
        } else {
            // The name starts with the user's nickname and adds each ticked display name in tick
            // order, e.g. nickname "Ann" with ticks "Bo" then "Cy" gives "Ann, Bo, Cy".
            StringBuilder name = new StringBuilder(SealUserInfoManager.g_nickname);
            for (Friend friend : ticked) {
                name.append(", ").append(friend.getDisplayName());
            }
            // Kept in a field because onSuccess needs the same name for the stored group and the
            // chat title.
            groupName = name.toString();
            LoadDialog.show(mContext);
            request(CREATE_GROUP);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Only ticked friends' ids go into the list; the user's own id is not added here.
        List<String> memberIds = new ArrayList<>();
        for (Friend friend : ticked) {
            memberIds.add(friend.getUserId());
        }
        return action.createGroup(groupName, SealUserInfoManager.g_portraitUri, memberIds);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.dismiss(mContext);
        CreateGroupResponse response = (CreateGroupResponse) result;
        // Only the code is checked; on 200 the result is used as the new group's id.
        if (response.getCode() != 200) {
            NToast.shortToast(mContext, R.string.create_group_fail);
            return;
        }
        // The group is stored locally before its chat opens, with the user's portrait as its
        // picture.
        SealUserInfoManager.getInstance().putGroups(new Groups(response.getResult(), groupName, SealUserInfoManager.g_portraitUri));
        RongIM.getInstance().startGroupChat(mContext, response.getResult(), groupName);
        finish();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        NToast.shortToast(mContext, R.string.login_no_server);
    }

    /** Rows of item_start_forwarding: tick box, portrait and display name; a tap on the row ticks. */
    private class FriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Done once per inflated row: the catalog header is hidden, and the box is made
            // unclickable so taps reach the list's item click.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_start_forwarding, parent, false);
                convertView.findViewById(R.id.dis_catalog).setVisibility(View.GONE);
                convertView.findViewById(R.id.dis_select).setClickable(false);
            }
            Friend friend = friends.get(position);
            ((CheckBox) convertView.findViewById(R.id.dis_select)).setChecked(ticked.contains(friend));
            ((TextView) convertView.findViewById(R.id.dis_friendname)).setText(friend.getDisplayName());
            // String.valueOf turns a null portrait into the text "null" instead of throwing.
            ImageLoader.getInstance().displayImage(String.valueOf(friend.getPortraitUri()),
                    (ImageView) convertView.findViewById(R.id.dis_frienduri), App.getOptions());
            return convertView;
        }
    }
}
