/*
 * Forwards a chat message or content shared from another app to conversations the user checks in a
 * list. onCreate reads the intent first: a "message" extra, shared text, and one or more shared
 * streams. Each stream becomes a local path, and paths inside the app's own data directory are
 * turned away. It then loads the conversation list asynchronously and builds the adapter. The
 * adapter and the activity share adapterList and mCBFlag, a map of checked states keyed by list
 * position. When the confirm button is pressed, onClick sends every collected item to each checked
 * position, using send_message for files.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.db.Friend;
import com.valvitix.fanggeaitetxl.db.Groups;
import com.valvitix.fanggeaitetxl.message.VideoMessage;
import com.valvitix.fanggeaitetxl.server.utils.NToast;
import com.valvitix.fanggeaitetxl.server.widget.SelectableRoundedImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until the conversation list callback succeeds; the search paths check for this
     * before using it.
     */
    private StartForwardingAdapter adapter;
    private EditText search_edit;
    /**
     * Toggled on every row click, but sending reads mCBFlag instead of this list.
     */
    private List<Conversation> mSelectedFriend;


    /**
     * Checked state per row position of the current adapterList. The adapter constructor creates
     * it, and init() resets it to false whenever the list is replaced.
     */
    public Map<Integer, Boolean> mCBFlag;
    private List<Conversation> m_conversations;
    /**
     * The list currently on screen. The adapter reassigns this reference in its constructor and in
     * setData, so positions in mCBFlag always index into whichever list was set last.
     */
    public List<Conversation> adapterList=new ArrayList<>();
    private ListView mListView;
    /**
     * Filled only when EXTRA_STREAM carries a list of URIs, as in a multi-item share.
     */
    private ArrayList<String> m_filename_list;

    private Message message;
    /**
     * Holds the EXTRA_TEXT string, which is sent as a plain text message rather than parsed as a
     * URI.
     */
    private String uri;
    private String filename;

    private List<Conversation> sourceDataList=new ArrayList<>();
    /**
     * Directory where saveBitmap writes images decoded from streams that have no usable file path.
     */
    private static String SAVEADDRESS = "/data/data/com.valvitix.fanggeaitetxl/temp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createDir makes the directory only when external storage is mounted.
        createDir(SAVEADDRESS);
        // finish() only schedules the close, so the rest of onCreate still runs after the splash
        // screen is started.
        if (SealUserInfoManager.g_ID == null) {
            Intent intent = new Intent(ForwardingActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }

        Intent intent = getIntent();
        if (intent!=null){
            message= getIntent().getExtras().getParcelable("message");
        }
        else {
            finish();
        }
        if (message!=null){
            // A forwarded file, video or image message with no media URL cannot be resent, so the
            // user gets an error toast and the screen closes.
            if (message.getContent() instanceof FileMessage) {
                if (((FileMessage) message.getContent()).getMediaUrl()==null||TextUtils.isEmpty(((FileMessage) message.getContent()).getMediaUrl().toString())){
                    NToast.shortToast(this, R.string.message_error);
                    finish();
                }
            }
            if (message.getContent() instanceof VideoMessage) {
                if (((VideoMessage) message.getContent()).getMediaUrl()==null||TextUtils.isEmpty(((VideoMessage) message.getContent()).getMediaUrl().toString())){
                    NToast.shortToast(this, R.string.message_error);
                    finish();
                }
            }
            if (message.getContent() instanceof ImageMessage) {
                if (((ImageMessage) message.getContent()).getMediaUrl()==null||TextUtils.isEmpty(((ImageMessage) message.getContent()).getMediaUrl().toString())){
                    NToast.shortToast(this, R.string.message_error);
                    finish();
                }
            }
        }
        if(getIntent().getExtras()!=null){
            CharSequence path=getIntent().getExtras().getCharSequence(Intent.EXTRA_TEXT);
            if (path!=null){
                uri=path.toString();
            }
        }
        InputStream inputStream=null;
        Bundle bundle=getIntent().getExtras();
        // do/while(false) runs the block exactly once.
        do {
            if (bundle.containsKey(Intent.EXTRA_STREAM)){
                Uri f = null;
                try {
                    f= bundle.getParcelable(Intent.EXTRA_STREAM);
                    // When EXTRA_STREAM holds a list, getParcelable yields null here, so a null
                    // single URI selects the list branch.
                    if (f==null){
                        m_filename_list=new ArrayList<>();
                        ArrayList<Uri> files=bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                        if ((files!=null)){
                            String path=null;
                            for (Uri file:files){
                                path=get_path(file);
                                if(path!=null) {
                                    m_filename_list.add(path);
                                }
                            }
                        }
                    }
                    else {
                        String scheme=f.getScheme();
                        if ("file".equals(scheme)){
                            // A file URI pointing into the app's private data directory is
                            // dropped, and f is nulled so the stream fallback below is skipped
                            // too.
                            if (isInAppDataDir(f.getPath())){
                                f=null;
                            }
                            else {
                                filename=f.getPath();
                            }
                        }
                        else if("content".equals(scheme)){
                            // A content URI is resolved to a filesystem path through the media
                            // DATA column. If there is no row or no such column, filename stays
                            // null.
                            Cursor cursor = getContentResolver().query(f, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                            if (cursor!=null){
                                if (cursor.moveToFirst()){
                                    int index=cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                    if (index> -1){
                                        String dataPath=cursor.getString(index);
                                        if (!isInAppDataDir(dataPath)){
                                            filename=dataPath;
                                            Log.e("path",filename);
                                        }
                                    }
                                }
                            }
                            if (cursor!=null){
                                cursor.close();
                            }
                        }

                    }

                } catch (Exception e) {
                    Log.e(getClass().getName(), e.toString());
                }
                // No file path available: decode the shared stream and cache it as a local image
                if ((filename==null)&&(f!=null)){
                    try {
                        inputStream=getContentResolver().openInputStream(f);
                        Bitmap bitmap=BitmapFactory.decodeStream(inputStream);
                        if (bitmap!=null){
                            filename=saveBitmap(bitmap,SealUserInfoManager.g_ID+System.currentTimeMillis() +".png");

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    finally {
                        if (inputStream!=null){
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }

        }
        while (false);





        // The layout is set only after intent parsing, so a screen closed above never inflates it.
        setContentView(R.layout.activity_forwarding);
        mListView = (ListView) findViewById(R.id.forwarding);
        mSelectedFriend = new ArrayList<Conversation>();
        setTitle(getResources().getString(R.string.forwarding));
        // The confirm button in the header routes to onClick, which does the sending.
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(getResources().getString(R.string.ac_select_friend_sure));
        mHeadRightText.setOnClickListener(this);

        search_edit = (EditText) findViewById(R.id.search_edit);
        // Back hides the keyboard before closing.
        getHeadLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish_input();
            }
        });

        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the search restores the fetched conversations. setData resets every
                // checked flag for the new list, so earlier selections are lost.
                if (s.toString().equals("")) {
                    if (m_conversations!=null) {
                        adapter.setData(m_conversations);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String name = s.toString();
                    // Any non-empty text filters mTotaldFriend, the local friends and groups, not
                    // the fetched conversation list.
                    Search_Friend(name);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Asynchronous. The list view stays empty until onSuccess builds the adapter, and on error
        // nothing is shown.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    m_conversations = conversations;
                    for (Conversation con : m_conversations) {
                        String id = con.getTargetId();
                        // Private conversations take their title and portrait from the friend
                        // record. Every other type is looked up as a group, and a group is applied
                        // only when both its name and portrait are set.
                        if (con.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                            Friend friend = SealUserInfoManager.getInstance().getFriendByID(id);

                            if (friend != null) {
                                con.setConversationTitle(friend.getDisplayName());
                                con.setPortraitUrl(friend.getPortraitUri().toString());
                            }
                        } else {
                            Groups groups = SealUserInfoManager.getInstance().getGroupsByID(id);

                            if (groups != null) {
                                if (!TextUtils.isEmpty(groups.getPortraitUri()) && !TextUtils.isEmpty(groups.getName())) {
                                    con.setConversationTitle(groups.getName());
                                    con.setPortraitUrl(groups.getPortraitUri());
                                }
                            }
                        }
                    }
                    // Drops rows still lacking a title or portrait. The i-- re-checks the element
                    // that shifted into slot i; for example, removing index 2 of [a,b,c,d] moves d
                    // to index 2, which is examined next.
                    for (int i = 0; i < m_conversations.size(); i++) {
                        if (TextUtils.isEmpty(m_conversations.get(i).getConversationTitle()) || TextUtils.isEmpty(m_conversations.get(i).getPortraitUrl())) {
                            m_conversations.remove(i);
                            i--;
                        }
                    }
                    sourceDataList = m_conversations;
                    // The constructor points adapterList at this list and creates a fresh mCBFlag
                    // with every position set to false.
                    adapter = new StartForwardingAdapter(mContext, sourceDataList);
                    mListView.setAdapter(adapter);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

        load_Data();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ViewHolder holder = (ViewHolder) view.getTag();
                // Flips the row's checkbox from the stored flag. This relies on mCBFlag having an
                // entry for every visible position.
                holder.isSelect.setChecked(!mCBFlag.get(position));

                Conversation friend = adapterList.get(position);
                mCBFlag.put(position, !mCBFlag.get(position));
                // Refreshes the count on the confirm button after the flag changes.
                updateSelectedSizeView(mCBFlag);
                if (mSelectedFriend.contains(friend)) {
                    mSelectedFriend.remove(friend);
                } else {
                    mSelectedFriend.add(friend);
                    LinearLayout linearLayout = (LinearLayout) View.inflate(ForwardingActivity.this, R.layout.item_selected_friends, null);
                    SelectableRoundedImageView mImageView = (SelectableRoundedImageView) linearLayout.findViewById(R.id.iv_selected_friends);
                    String portraitUri = friend.getPortraitUrl();
                    ImageLoader.getInstance().displayImage(portraitUri, mImageView);
                    linearLayout.removeView(mImageView);
                }

            }
        });
    }

    /**
     * Case-insensitive substring match on titles; for example, "ann" matches "Joanna". Entries
     * with a null title are skipped.
     */
    private void Search_Friend(String name) {
        if (name==null||name.equals(""))return;
        name = name.toLowerCase();
        // mTotaldFriend is null only before load_Data has run.
        if (mTotaldFriend==null)return;
        List<Conversation> result_Conversation = new ArrayList<>();

        for (Conversation conversation:mTotaldFriend) {
            if (conversation.getConversationTitle()==null)continue;
            String con_name = conversation.getConversationTitle().toLowerCase();
            if (con_name.contains(name)) {
                result_Conversation.add(conversation);
            }
        }
        if (adapter != null) {
            adapter.setData(result_Conversation);
            adapter.notifyDataSetChanged();
        }


    }
    private List<Conversation> mTotaldFriend;
    /**
     * Builds Conversation objects from the stored friends (PRIVATE) and groups (GROUP) as the
     * search source, skipping entries whose name is null.
     */
    private void load_Data() {
        mTotaldFriend = new ArrayList<>();
        List<Friend> friendList = SealUserInfoManager.getInstance().getFriends();
        List<Groups> groupList = SealUserInfoManager.getInstance().getGroups();
        if (friendList != null) {
            for (Friend friend : friendList) {
                if (friend.getDisplayName()==null)continue;
                Conversation conversation = new Conversation();
                conversation.setPortraitUrl(friend.getPortraitUri().toString());
                conversation.setConversationTitle(friend.getDisplayName());
                conversation.setTargetId(friend.getUserId());
                conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                mTotaldFriend.add(conversation);
            }
        }
        if (groupList != null) {
            for (Groups groups : groupList) {
                if (groups.getName()==null)continue;
                Conversation conversation = new Conversation();
                conversation.setPortraitUrl(groups.getPortraitUri());
                conversation.setConversationTitle(groups.getName());
                conversation.setTargetId(groups.getUserId());
                conversation.setConversationType(Conversation.ConversationType.GROUP);
                mTotaldFriend.add(conversation);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (this.message!=null) {
            for (int i = 0; i < adapterList.size(); i++) {
                if (mCBFlag.get(i)) {
                    // The empty push content and data and the null callback mean send results are
                    // not reported back here.
                    RongIM.getInstance().sendMessage(adapterList.get(i).getConversationType(), adapterList.get(i).getTargetId(), message.getContent(), "", "", (RongIMClient.SendMessageCallback) null);
                }
            }
        }
        if (uri!=null){
            TextMessage textMessage = TextMessage.obtain(uri);
            for (int i = 0; i < adapterList.size(); i++) {

                if (mCBFlag.get(i)) {
                    RongIM.getInstance().sendMessage(adapterList.get(i).getConversationType(), adapterList.get(i).getTargetId(), textMessage, "", "", (RongIMClient.SendMessageCallback) null);
                }
            }

        }
        if (m_filename_list!=null){
        // send_message may open a chat and call finish_input itself for video or image files.
        for (String file:m_filename_list){
            send_message(file);
        }
        }
        if(filename!=null){
            send_message(filename);
        }
        finish_input();
    }

    /**
     * -1 means no row was checked. Otherwise it opens the private or group chat at that position,
     * and other conversation types open nothing.
     */
    private void jumpChat(int position) {
        if(position==-1){
            return;
        }
        if(Conversation.ConversationType.PRIVATE.equals(adapterList.get(position).getConversationType())){
            RongIM.getInstance().startPrivateChat(this, adapterList.get(position).getTargetId(),adapterList.get(position).getConversationTitle());
        }
        else if (Conversation.ConversationType.GROUP.equals(adapterList.get(position).getConversationType())){
            RongIM.getInstance().startGroupChat(this, adapterList.get(position).getTargetId(),adapterList.get(position).getConversationTitle());
        }

    }

    /**
     * Hides the soft keyboard tied to the search box before finishing, so it does not stay up over
     * the previous screen.
     */
    private void finish_input() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
        finish();
    }

    /**
     * Counts checked rows of the current list. With two checked, the label becomes the confirm
     * text followed by "(2)"; with none, it is the plain text.
     */
    private void updateSelectedSizeView(Map<Integer, Boolean> mCBFlag) {
        if (mCBFlag == null) return;
        int selectedFriendNum = 0;
        for (int i = 0; i < adapterList.size(); i++) {
            if (mCBFlag.get(i)) selectedFriendNum++;
        }

        if (selectedFriendNum == 0) {
            mHeadRightText.setText(getResources().getString(R.string.ac_select_friend_sure));
        } else {
            mHeadRightText.setText(getResources().getString(R.string.ac_select_friend_sure) + "(" + selectedFriendNum + ")");
        }
    }

    public String getBitmapByWidth(String localImagePath, int secreenWidth, int addedScaling) {
        if (localImagePath.contains("file://")) {
            localImagePath = localImagePath.replace("file://", "");
        }
        if (TextUtils.isEmpty(localImagePath)) {
            return null;
        }
        Bitmap temBitmap = null;
        try {
            BitmapFactory.Options outOptions = new BitmapFactory.Options();
            outOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localImagePath, outOptions);
            if (outOptions.outWidth > secreenWidth) {
                // For example, a 1080-pixel-wide image with a width of 200 and an extra scaling of
                // 200 gives 1080/200 + 1 + 200 = 206.
                outOptions.inSampleSize = outOptions.outWidth / secreenWidth + 1 + addedScaling;
                outOptions.outWidth = secreenWidth;
                outOptions.outHeight = outOptions.outHeight / outOptions.inSampleSize;
            }
            outOptions.inJustDecodeBounds = false;
            outOptions.inPurgeable = true;
            outOptions.inInputShareable = true;
            // Any decode error is caught below, which leaves temBitmap null and leads to the
            // empty-string result.
            temBitmap = BitmapFactory.decodeFile(localImagePath, outOptions);

        } catch (Throwable t) {
            t.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String base64_picture = null;
        if (temBitmap != null) {
            temBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] imagepic = baos.toByteArray();
            base64_picture = Base64.encodeToString(imagepic, Base64.DEFAULT);
        } else {
            base64_picture = "";
        }
        return base64_picture;

    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    final class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        SelectableRoundedImageView mImageView;
        CheckBox isSelect;
    }

    /**
     * Holds no list of its own; it reads the activity's adapterList and mCBFlag, so anything that
     * swaps either affects every method here.
     */
    class StartForwardingAdapter extends BaseAdapter {
        private Context context;

        StartForwardingAdapter(Context context, List<Conversation> adapterList) {
            this.context = context;
            ForwardingActivity.this.adapterList = adapterList;
            // The map is created only here. setData reuses it, and init overwrites only keys 0 to
            // size-1.
            mCBFlag = new HashMap<>();
            init();
        }

        public void setData(List<Conversation> friends) {
            ForwardingActivity.this.adapterList = friends;
            init();
        }

        /**
         * Sets a false flag for each index of the current list, giving every visible row an entry
         * before getView or a click reads it.
         */
        void init() {
            for (int i = 0; i < adapterList.size(); i++) {
                mCBFlag.put(i, false);
            }
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, matching the keys of mCBFlag.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Conversation mConversation = adapterList.get(position);
            final ViewHolder holder;
            // A null convertView means a new row, which gets inflated and gets a holder. Otherwise
            // the holder stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_start_forwarding, parent, false);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.dis_friendname);
                holder.tvLetter = (TextView) convertView.findViewById(R.id.dis_catalog);
                holder.mImageView = (SelectableRoundedImageView) convertView.findViewById(R.id.dis_frienduri);
                holder.isSelect = (CheckBox) convertView.findViewById(R.id.dis_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The letter header view is hidden for every row.
            holder.tvLetter.setVisibility(View.GONE);

            // Re-bound on each getView so the listener captures this row's position and
            // conversation, not those from before recycling.
            holder.isSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time the click listener runs, the CheckBox has already toggled
                    // itself, so isChecked() is the new state.
                    mCBFlag.put(position, holder.isSelect.isChecked());
                    updateSelectedSizeView(mCBFlag);

                    if (mSelectedFriend.contains(mConversation)) {
                        mSelectedFriend.remove(mConversation);
                    } else {
                        mSelectedFriend.add(mConversation);
                        LinearLayout linearLayout = (LinearLayout) View.inflate(ForwardingActivity.this, R.layout.item_selected_friends, null);
                        SelectableRoundedImageView mImageView = (SelectableRoundedImageView) linearLayout.findViewById(R.id.iv_selected_friends);
                        String portraitUri = mConversation.getPortraitUrl();
                        ImageLoader.getInstance().displayImage(portraitUri, mImageView);
                        linearLayout.removeView(mImageView);
                    }
                }
            });
            // setChecked fires no OnClickListener, so restoring the state here does not write back
            // into mCBFlag.
            holder.isSelect.setChecked(mCBFlag.get(position));
            if (TextUtils.isEmpty(adapterList.get(position).getConversationTitle())) {
                holder.tvTitle.setText(adapterList.get(position).getConversationTitle());
            } else {
                holder.tvTitle.setText(adapterList.get(position).getConversationTitle());
            }
            String portraitUri = adapterList.get(position).getPortraitUrl();
            // Loads the portrait with the app-wide display options from App.getOptions().
            ImageLoader.getInstance().displayImage(portraitUri, holder.mImageView, App.getOptions());

            return convertView;
        }

    }
    private void createDir(String saveaddress) {
        // The directory is created only when external storage is mounted; otherwise this does
        // nothing.
        boolean hasSDcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDcard){
            File dir=new File(saveaddress);
            if (!dir.exists()){
                dir.mkdirs();
            }
        }
    }

    private String saveBitmap(Bitmap bitmap,String imageUrlName){
        File file=new File(SAVEADDRESS,imageUrlName);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return "file://"+file.getPath();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, so
     * "<dataDir>/x/../files/a" still counts as inside. Matching the directory itself, or the
     * directory plus a separator, keeps a sibling such as "<dataDir>2/f" from matching. A null
     * path returns false; a path that cannot be resolved returns true and is rejected.
     */
    private boolean isInAppDataDir(String path){
        if (path==null){
            return false;
        }
        try {
            String base=new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target=new File(path).getCanonicalPath();
            return target.equals(base)||target.startsWith(base+File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Same resolution as the single-stream branch in onCreate, but with no stream-decoding
     * fallback. Unsupported schemes, missing rows and paths inside the app data directory all
     * yield null.
     */
    private String get_path(Uri uri){
        String scheme=uri.getScheme();
        if ("file".equals(scheme)){
            String filePath=uri.getPath();
            return isInAppDataDir(filePath)?null:filePath;
        }
        else if("content".equals(scheme)){
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    int index=cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index> -1){
                        String dataPath=cursor.getString(index);
                        // The cursor is closed here because this return skips the close below.
                        cursor.close();
                        return isInAppDataDir(dataPath)?null:dataPath;
                    }
                }
            }
            if (cursor!=null){
                cursor.close();
            }
            return null;
        }
        return null;
    }


    /**
     * Classifies a path by the text after its last dot and sends it to every checked row. The
     * comparison is case-sensitive: "a.mp4" goes as video, while "a.MP4" falls through to a file
     * message.
     */
    private void send_message(String path){
        if (path!=null) {
            if (!path.contains("file://")){
                path="file://"+path;
            }
            String type = "";
            if (path.contains(".")) {
                type = path.substring(path.lastIndexOf(".") + 1);
            }

            // Records the last checked index, so jumpChat opens that conversation; it stays -1
            // when nothing is checked.
            int position=-1;

            if (type.equals("mp4")) {
                VideoMessage msg = VideoMessage.obtain(Uri.parse(path));
                if (msg != null) {
                    msg.setType("mp4");
                    for (int i = 0; i < adapterList.size(); i++) {
                        if (mCBFlag.get(i)) {
                            position=i;
                            Message message = Message.obtain(adapterList.get(i).getTargetId(), adapterList.get(i).getConversationType(), msg);
                            RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
                        }
                    }
                }
                // After sending, this opens the last checked chat and closes this screen.
                jumpChat(position);
                finish_input();
            }
            else if (type.equals("png") || type.equals("jpeg") || type.equals("jpg")) {
                ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(path), Uri.parse(path));
                imageMessage.setIsFull(true);
                // Builds the Base64 thumbnail, using a width of 200 with an extra 200 added to the
                // sample size.
                String base64_picture = getBitmapByWidth(path, 200, 200);
                imageMessage.setBase64(base64_picture);
                for (int i = 0; i < adapterList.size(); i++) {
                    if (mCBFlag.get(i)) {
                        position=i;
                        Message message = Message.obtain(adapterList.get(i).getTargetId(), adapterList.get(i).getConversationType(), imageMessage);
                        RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
                    }
                }
                jumpChat(position);
                finish_input();
            }
            else {
                // Any other extension, or none, goes as a generic file message. This branch
                // neither opens a chat nor closes the screen.
                FileMessage fileMessage = FileMessage.obtain(Uri.parse(path));
                fileMessage.setType(type);
                for (int i = 0; i < adapterList.size(); i++) {
                    if (mCBFlag.get(i)) {
                        Message message = Message.obtain(adapterList.get(i).getTargetId(), adapterList.get(i).getConversationType(), fileMessage);
                        RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
                    }
                }
            }
        }
    }
}
