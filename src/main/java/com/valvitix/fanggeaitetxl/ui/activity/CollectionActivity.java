/*
 * Shows the user's collected items in one list and offers a search box that filters the same items
 * into a second list. The list is filled first from a local database table, then replaced by the
 * server's copy. A tap opens an item according to its type code, and a long press offers forward,
 * delete and, for text, copy; forwarding builds an IM message and hands it to ForwardingActivity.
 * Network work runs through request with ADD_DATA or DEL_DATA, then doInBackground, then onSuccess
 * or onFailure, and m_id carries the id to delete across those steps. m_all_data and m_search_data
 * back the two adapters and are changed in place, each change followed by notifyDataSetChanged.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealAppContext;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.bean.Title_Conntent_Collection;
import com.valvitix.fanggeaitetxl.message.VideoMessage;
import com.valvitix.fanggeaitetxl.message.provider.BitmapUtils;
import com.valvitix.fanggeaitetxl.model.DBAdapter;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;
import com.valvitix.fanggeaitetxl.server.request.FileRequest;
import com.valvitix.fanggeaitetxl.server.request.TitleConntentRequest;
import com.valvitix.fanggeaitetxl.server.request.videoRequest;
import com.valvitix.fanggeaitetxl.server.response.AddGroupMemberResponse;
import com.valvitix.fanggeaitetxl.server.utils.NToast;
import com.valvitix.fanggeaitetxl.server.utils.downtime.DownTimerListener;
import com.valvitix.fanggeaitetxl.server.utils.json.JsonMananger;
import com.valvitix.fanggeaitetxl.server.widget.LoadDialog;
import com.valvitix.fanggeaitetxl.ui.adapter.Title_Conntent_Adapter;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Activity that hosts both lists and is also the click handler for the back, cancel and search
 * views; the DownTimerListener callbacks it has to provide are left empty.
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener,DownTimerListener {
    /**
     * Search input; every edit re-runs the filter in afterTextChanged, and the cancel button
     * empties it.
     */
    private EditText edit_txt;
    /**
     * Request codes passed to request; doInBackground, onSuccess and onFailure each switch on them
     * to tell the collection download (1) from a delete (2).
     */
    private static final int ADD_DATA = 1;
    private static final int DEL_DATA = 2;
    /**
     * Adapter over m_all_data, attached to listView in initView.
     */
    Title_Conntent_Adapter adapter;
    /**
     * Note the ids: listView is bound to R.id.list_search and shows every item, while list_search
     * is bound to R.id.list_search_1 and shows only search hits.
     */
    private ListView listView;
    private ListView list_search;
    private LinearLayout lin_search;
    private RelativeLayout rel_search_message;
    /**
     * Adapter over m_search_data, attached to list_search.
     */
    private Title_Conntent_Adapter adapter_search;
    /**
     * Search hits are entries picked from m_all_data in m_all_data's order. The list is cleared
     * and rebuilt for each non-empty query and pruned after a delete.
     */
    private List<Title_Conntent_Collection> m_search_data;
    /**
     * Every collected item, kept sorted by numeric id from largest to smallest; filled by
     * add_local_data and refilled by the ADD_DATA response.
     */
    private List<Title_Conntent_Collection> m_all_data;
    /**
     * Header label that is hidden while the search input row is open and shown again on cancel.
     */
    private TextView txt_country;
    /**
     * Id of the item being deleted. A long-press delete writes it just before request(DEL_DATA),
     * doInBackground sends it, and onSuccess reads it again to drop the local row and the list
     * entry, so it must still hold that id when the response arrives.
     */
    private String m_id;
    /**
     * Hides the base class header before inflating the layout; initView needs the layout in place
     * because it looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadVisibility(View.GONE);
        setContentView(R.layout.activity_collection);
        initView();
    }

    /******
     * 初始化View
     */
    private void initView() {
        // Both lists are created here and never reassigned afterwards, so the adapters built
        // further down stay attached to these same list objects for the life of the screen.
        m_search_data = new ArrayList<>();
        m_all_data = new ArrayList<>();
        // Local rows go into m_all_data before any view lookup, so the adapter created later
        // starts with them and the screen has content while the server request is pending.
        add_local_data();//添加本地数据库数据
        // The reply lands in onSuccess, which empties the local table and replaces m_all_data with
        // the server list.
        request(ADD_DATA);//添加远程数据库数据
        // reg_login acts as the back control; onClick hides the keyboard and closes the screen for
        // it.
        LinearLayout reg_login = (LinearLayout) findViewById(R.id.reg_login);
        listView = (ListView) findViewById(R.id.list_search);
        list_search = (ListView) findViewById(R.id.list_search_1);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        rel_search_message = (RelativeLayout) findViewById(R.id.rel_search_message);
        txt_country = (TextView) findViewById(R.id.txt_country);
        LinearLayout lin_btn_cancel = (LinearLayout) findViewById(R.id.lin_btn_cancel);
        // Tap handler for search hits, where position indexes m_search_data. Type "3" copies text,
        // "4" opens the picture viewer, "6" the video screen and "7" the file screen, and "1"
        // plays or stops a voice clip. Any other code, including "2", does nothing here.
        list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_search_data.get(position).getType().equals("3")){//复制消息
                    copy_Text(m_search_data, position);
                }else if (m_search_data.get(position).getType().equals("4")){//图片消息
                    //打开大图
                    Intent intent=new Intent("io.rong.imkit.intent.action.picturepagerview");
                    // setPackage limits the implicit action to activities inside this app's own
                    // package.
                    intent.setPackage(view.getContext().getPackageName());
                    Message message=new Message();
                    // Integer.parseInt throws NumberFormatException unless g_ID is a plain integer
                    // string, so this branch needs a numeric user id; the message id is set again
                    // a few lines down.
                    message.setMessageId(Integer.parseInt(SealUserInfoManager.g_ID));
                    ImageMessage mImageMessage=new ImageMessage();
                    mImageMessage.setIsFull(true);
                    // For image items the stored content is a URI string, and that one value
                    // serves as local, remote and thumbnail URI alike.
                    mImageMessage.setLocalUri(Uri.parse(m_search_data.get(position).getContent()));
                    mImageMessage.setRemoteUri(Uri.parse(m_search_data.get(position).getContent()));
                    mImageMessage.setThumUri(Uri.parse(m_search_data.get(position).getContent()));
                    message.setContent(mImageMessage);
                    message.setConversationType(Conversation.ConversationType.PRIVATE);
                    message.setMessageId(88);
                    message.setTargetId(SealUserInfoManager.g_ID);
                    // The picture viewer reads the message from the "message" extra.
                    intent.putExtra("message", message);
                    view.getContext().startActivity(intent);
                }else if (m_search_data.get(position).getType().equals("6")){//视频消息
                    Intent intent=new Intent("io.rong.imkit.intent.action.openmp4file");
                    intent.setPackage(view.getContext().getPackageName());
                    String json="";
                    try {
                        // The size field must be a decimal string; Long.parseLong throws
                        // NumberFormatException, which the HttpException handler below does not
                        // catch.
                        long size=Long.parseLong(m_search_data.get(position).getSize());
                        String photo=m_search_data.get(position).getContent_photo();
                        // If beanToJson throws, json stays the empty string and the VideoMessage
                        // below is built from zero bytes.
                        json=JsonMananger.beanToJson(new videoRequest(m_search_data.get(position).getName(), m_search_data.get(position).getmType(), m_search_data.get(position).getContent(), size,photo));
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    VideoMessage videoMessage=new VideoMessage(json.getBytes());
                    // The video type is always ".mp4" here, whatever mType holds, while the JSON
                    // above carries mType.
                    videoMessage.setType(".mp4");
                    // Apart from the content, every field set on this Message is either a constant
                    // or the user's g_ID, so it is the same for every item opened from this list.
                    Message message=new Message();
                    message.setTargetId(SealUserInfoManager.g_ID);
                    message.setObjectName("FG:VideoMsg");
                    message.setUId("5DOT-VCNN-041I-NC4P");
                    message.setContent(videoMessage);
                    message.setSenderUserId(SealUserInfoManager.g_ID);
                    message.setSentTime(1492752635832L);
                    message.setReceivedTime(1492752635583L);
                    message.setConversationType(Conversation.ConversationType.PRIVATE);
                    message.setExtra("");
                    message.setMessageId(16);
                    message.setSentStatus(Message.SentStatus.RECEIVED);
                    message.setMessageDirection(Message.MessageDirection.RECEIVE);
                    message.setReceivedStatus(new Message.ReceivedStatus(1));
                    message.setReadReceiptInfo(new ReadReceiptInfo());
                    // The video screen receives three extras under these exact keys:
                    // "VideoMessage", "Message" and "Progress" with 0.
                    intent.putExtra("VideoMessage", videoMessage);
                    intent.putExtra("Message", message);
                    intent.putExtra("Progress",0);
                    view.getContext().startActivity(intent);
                }else if (m_search_data.get(position).getType().equals("7")){//文件消息
                    // Same pattern as the video branch, built from FileRequest without the preview
                    // photo; this message is marked SENT and is given no direction.
                    Intent intent=new Intent("io.rong.imkit.intent.action.openfile");
                    intent.setPackage(view.getContext().getPackageName());
                    String json="";
                    try {
                        long size=Long.parseLong(m_search_data.get(position).getSize());
                        json=JsonMananger.beanToJson(new FileRequest(m_search_data.get(position).getName(), m_search_data.get(position).getmType(), m_search_data.get(position).getContent(), size));
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    FileMessage fileMessage=new FileMessage(json.getBytes());
                    // The file type comes from mType, unlike the fixed ".mp4" used for video.
                    fileMessage.setType(m_search_data.get(position).getmType());
                    Message message=new Message();
                    message.setTargetId(SealUserInfoManager.g_ID);
                    message.setObjectName("RC:FileMsg");
                    message.setUId("5DOT-VCNN-041I-NC4P");
                    message.setContent(fileMessage);
                    message.setSenderUserId(SealUserInfoManager.g_ID);
                    message.setSentTime(1492752635832L);
                    message.setReceivedTime(1492752635583L);
                    message.setConversationType(Conversation.ConversationType.PRIVATE);
                    message.setExtra("");
                    message.setMessageId(16);
                    message.setSentStatus(Message.SentStatus.SENT);
                    message.setReceivedStatus(new Message.ReceivedStatus(1));
                    message.setReadReceiptInfo(new ReadReceiptInfo());
                    intent.putExtra("FileMessage",fileMessage);
                    intent.putExtra("Message",message);
                    intent.putExtra("Progress",0);
                    view.getContext().startActivity(intent);
                }else if (m_search_data.get(position).getType().equals("1")){//语音消息
                    // Each tap writes the stored content to a file named by the item's id, for
                    // example "<filesDir>/<g_ID>/voice/<id>.amr", so a second tap on the playing
                    // item finds its URI playing and stops it.
                    String voicePath=getApplicationContext().getFilesDir().getAbsolutePath()+"/"+SealUserInfoManager.g_ID+"/voice/"+m_search_data.get(position).getId()+".amr";
                    // The write has to happen before the URI is built, because playback reads the
                    // file at that same path.
                    SealAppContext.Base64TeCode(voicePath,m_search_data.get(position).getContent());
                    Uri mUri=Uri.parse("file://" + voicePath);
                    // The item's size string is parsed as an int and passed as the second argument
                    // of VoiceMessage.obtain; a non-numeric size throws here before any playback
                    // starts.
                    VoiceMessage voiceMessage=VoiceMessage.obtain(mUri,Integer.parseInt(m_search_data.get(position).getSize()));
                    // Compares the playing URI with this item's URI. A match stops playback;
                    // anything else, including nothing playing, starts this clip, so the same row
                    // acts as a play/stop toggle.
                    Uri oldUri = AudioPlayManager.getInstance().getPlayingUri();
                    if (oldUri != null && oldUri.equals(voiceMessage.getUri())) {
                        AudioPlayManager.getInstance().stopPlay();
                    } else {
                        AudioPlayManager.getInstance().startPlay(view.getContext(), voiceMessage.getUri(), null);
                    }
                }
            }
        });

        // All three clickable views are routed to onClick, which switches on the view id.
        lin_btn_cancel.setOnClickListener(this);
        reg_login.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        // Adapters are built only now, after add_local_data has filled m_all_data, so the full
        // list shows local rows as soon as it is attached.
        adapter=new Title_Conntent_Adapter(this,m_all_data);
        listView.setAdapter(adapter);
        adapter_search=new Title_Conntent_Adapter(this,m_search_data);
        list_search.setAdapter(adapter_search);
        // Tap handler for the full list. It takes the same actions as for search hits, indexed
        // into m_all_data, and adds type "2", which opens a web page.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_all_data.get(position).getType().equals("2")){
                    // This intent has no setPackage call, so the action resolves through the
                    // normal system lookup.
                    Intent it=new Intent("io.rong.imkit.intent.action.webview");
                    // For type "2" the name field holds the link; forwarding the same item also
                    // uses name as the url.
                    it.putExtra("url",m_all_data.get(position).getName());
                    startActivity(it);
                }else if (m_all_data.get(position).getType().equals("3")){
                    copy_Text(m_all_data, position);
                }else if (m_all_data.get(position).getType().equals("4")){//图片消息
                    //打开大图
                    Intent intent=new Intent("io.rong.imkit.intent.action.picturepagerview");
                    intent.setPackage(view.getContext().getPackageName());
                    Message message=new Message();
                    message.setMessageId(Integer.parseInt(SealUserInfoManager.g_ID));
                    ImageMessage mImageMessage=new ImageMessage();
                    mImageMessage.setIsFull(true);
                    mImageMessage.setLocalUri(Uri.parse(m_all_data.get(position).getContent()));
                    mImageMessage.setRemoteUri(Uri.parse(m_all_data.get(position).getContent()));
                    mImageMessage.setThumUri(Uri.parse(m_all_data.get(position).getContent()));
                    message.setContent(mImageMessage);
                    message.setConversationType(Conversation.ConversationType.PRIVATE);
                    message.setMessageId(88);
                    message.setTargetId(SealUserInfoManager.g_ID);
                    intent.putExtra("message", message);
                    view.getContext().startActivity(intent);
                }else if (m_all_data.get(position).getType().equals("6")){//视频消息
                    Intent intent=new Intent("io.rong.imkit.intent.action.openmp4file");
                    intent.setPackage(view.getContext().getPackageName());
                    String json="";
                    try {
                        long size=Long.parseLong(m_all_data.get(position).getSize());
                        String photo=m_all_data.get(position).getContent_photo();
                        json=JsonMananger.beanToJson(new videoRequest(m_all_data.get(position).getName(), m_all_data.get(position).getmType(), m_all_data.get(position).getContent(), size,photo));
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    VideoMessage videoMessage=new VideoMessage(json.getBytes());
                    videoMessage.setType(".mp4");
                    Message message=new Message();
                    message.setTargetId(SealUserInfoManager.g_ID);
                    message.setObjectName("FG:VideoMsg");
                    message.setUId("5DOT-VCNN-041I-NC4P");
                    message.setContent(videoMessage);
                    message.setSenderUserId(SealUserInfoManager.g_ID);
                    message.setSentTime(1492752635832L);
                    message.setReceivedTime(1492752635583L);
                    message.setConversationType(Conversation.ConversationType.PRIVATE);
                    message.setExtra("");
                    message.setMessageId(16);
                    message.setSentStatus(Message.SentStatus.RECEIVED);
                    message.setMessageDirection(Message.MessageDirection.RECEIVE);
                    message.setReceivedStatus(new Message.ReceivedStatus(1));
                    message.setReadReceiptInfo(new ReadReceiptInfo());
                    intent.putExtra("VideoMessage",videoMessage);
                    intent.putExtra("Message",message);
                    intent.putExtra("Progress",0);
                    view.getContext().startActivity(intent);
                }else if (m_all_data.get(position).getType().equals("7")){//文件消息
                    Intent intent=new Intent("io.rong.imkit.intent.action.openfile");
                    intent.setPackage(view.getContext().getPackageName());
                    String json="";
                    try {
                        long size=Long.parseLong(m_all_data.get(position).getSize());
                        json=JsonMananger.beanToJson(new FileRequest(m_all_data.get(position).getName(), m_all_data.get(position).getmType(), m_all_data.get(position).getContent(), size));
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    FileMessage fileMessage=new FileMessage(json.getBytes());
                    fileMessage.setType(m_all_data.get(position).getmType());
                    Message message=new Message();
                    message.setTargetId(SealUserInfoManager.g_ID);
                    message.setObjectName("RC:FileMsg");
                    message.setUId("5DOT-VCNN-041I-NC4P");
                    message.setContent(fileMessage);
                    message.setSenderUserId(SealUserInfoManager.g_ID);
                    message.setSentTime(1492752635832L);
                    message.setReceivedTime(1492752635583L);
                    message.setConversationType(Conversation.ConversationType.PRIVATE);
                    message.setExtra("");
                    message.setMessageId(16);
                    message.setSentStatus(Message.SentStatus.SENT);
                    message.setReceivedStatus(new Message.ReceivedStatus(1));
                    message.setReadReceiptInfo(new ReadReceiptInfo());
                    intent.putExtra("FileMessage",fileMessage);
                    intent.putExtra("Message",message);
                    intent.putExtra("Progress",0);
                    view.getContext().startActivity(intent);
                }else if (m_all_data.get(position).getType().equals("1")){//语音消息
                    // Same playback path as in the search list, with the file named by the item's
                    // id so a second tap on that row stops it.
                    String voicePath=getApplicationContext().getFilesDir().getAbsolutePath()+"/"+SealUserInfoManager.g_ID+"/voice/"+m_all_data.get(position).getId()+".amr";
                    SealAppContext.Base64TeCode(voicePath,m_all_data.get(position).getContent());
                    Uri mUri=Uri.parse("file://" + voicePath);
                    VoiceMessage voiceMessage=VoiceMessage.obtain(mUri,Integer.parseInt(m_all_data.get(position).getSize()));
                    Uri oldUri = AudioPlayManager.getInstance().getPlayingUri();
                    if (oldUri != null && oldUri.equals(voiceMessage.getUri())) {
                        AudioPlayManager.getInstance().stopPlay();
                    } else {
                        AudioPlayManager.getInstance().startPlay(view.getContext(), voiceMessage.getUri(), null);
                    }
                }
            }
        });
        // Long press on a search hit shows forward and delete, plus a third copy option for text
        // items (type "3"). Returning true consumes the press, so no tap follows.
        list_search.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Option order is fixed: index 0 forwards, 1 deletes, 2 copies, and which in the
                // listener below maps onto these positions.
                String[] items = {view.getContext().getResources().getString(R.string.forwarding), view.getContext().getResources().getString(R.string.de_item_delete_friend)};
                if (m_search_data.get(position).getType().equals("3")) {
                    items = new String[]{view.getContext().getResources().getString(R.string.forwarding), view.getContext().getResources().getString(R.string.de_item_delete_friend)
                            ,view.getContext().getResources().getString(R.string.de_item_copy)};
                }
                // The listener receives the index of the chosen option and acts on the entry
                // captured by the final position.
                OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            Message message = null;
                            // Each case builds a message addressed to g_ID in a private
                            // conversation. Types "5" and "8", and any code not listed, leave
                            // message null and still reach the shared forwarding step below.
                            switch (m_search_data.get(position).getType()) {
                                case "1":
                                    // Forwarding writes the clip to a file named by the current
                                    // millisecond count instead of the item id, so it never reuses
                                    // the file the tap handler plays from.
                                    String voicePath=getApplicationContext().getFilesDir().getAbsolutePath()+"/"+SealUserInfoManager.g_ID+"/voice/"+System.currentTimeMillis()+".amr";
                                    SealAppContext.Base64TeCode(voicePath,m_search_data.get(position).getContent());
                                    Uri mUri=Uri.parse("file://" + voicePath);
                                    VoiceMessage voiceMessage=VoiceMessage.obtain(mUri,Integer.parseInt(m_search_data.get(position).getSize()));
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, voiceMessage);
                                    break;
                                case "2":
                                    // The arguments are content, name, an empty string and name
                                    // again, in RichContentMessage.obtain's parameter order, so
                                    // the stored name appears both as text and as the link.
                                    RichContentMessage richContentMessage = RichContentMessage.obtain(m_search_data.get(position).getContent(), m_search_data.get(position).getName()
                                            , "",m_search_data.get(position).getName());
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, richContentMessage);

                                    break;
                                case "3":
                                    TextMessage textMessage = TextMessage.obtain(m_search_data.get(position).getContent());
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, textMessage);
                                    break;
                                case "4":
                                    // Images are downloaded and rescaled before forwarding.
                                    // netPicToBmp runs on its own thread, so result and fail are
                                    // called on that worker thread, not on the UI thread.
                                    netPicToBmp(m_search_data.get(position).getContent(), new FGCallBack() {
                                        @Override
                                        public void result(String msg) {//msg为地址
                                            ImageMessage imageMessage=new ImageMessage();
                                            imageMessage.setIsFull(true);
                                            imageMessage.setThumUri(Uri.parse("file://"+msg));
                                            imageMessage.setLocalUri(Uri.parse("file://"+msg));
                                            // The media URL keeps the original remote address,
                                            // while the thumbnail and local URIs point at the
                                            // rescaled copy saved by saveBitmap.
                                            imageMessage.setMediaUrl(Uri.parse(m_search_data.get(position).getContent()));
                                            Message message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, imageMessage);
                                            Intent intent = new Intent(CollectionActivity.this, ForwardingActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("message", message);
                                            intent.putExtras(bundle);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void fail(String err) {
                                            NToast.shortToast(CollectionActivity.this, R.string.forwarding_fail);
                                        }
                                    });
                                    // Returns at once because image forwarding starts later,
                                    // inside result; without it the shared step below would also
                                    // start ForwardingActivity with a null message.
                                    return;
                                case "5":
                                    break;
                                case "6":
                                    // The JSON seed holds only the type; URL, size, preview and
                                    // name are set through setters afterwards, and size must parse
                                    // as a long.
                                    String videoData = "{\"type\":\"" + m_search_data.get(position).getmType() + "\"}";
                                    VideoMessage videoMessage = new VideoMessage(videoData.getBytes());
                                    videoMessage.setType(m_search_data.get(position).getmType());
                                    videoMessage.setMediaUrl(Uri.parse(m_search_data.get(position).getContent()));
                                    videoMessage.setSize(Long.parseLong(m_search_data.get(position).getSize()));
                                    videoMessage.setBase64(m_search_data.get(position).getContent_photo());
                                    videoMessage.setName(m_search_data.get(position).getName());
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, videoMessage);
                                    break;
                                case "7":
                                    // Same seed-then-setters pattern as video, without a preview.
                                    String fileData = "{\"type\":\"" + m_search_data.get(position).getmType() + "\"}";
                                    FileMessage fileMessage = new FileMessage(fileData.getBytes());
                                    fileMessage.setMediaUrl(Uri.parse(m_search_data.get(position).getContent()));
                                    fileMessage.setSize(Long.parseLong(m_search_data.get(position).getSize()));
                                    fileMessage.setName(m_search_data.get(position).getName());
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, fileMessage);
                                    break;
                                case "8":
                                    break;
                            }
                            // Shared forwarding step for every type except "4": the message
                            // travels as a Parcelable under the key "message".
                            Intent intent = new Intent(CollectionActivity.this, ForwardingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("message", message);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (which == 1){
                            // Only m_id is recorded here. The row leaves m_all_data and
                            // m_search_data after the server confirms the delete in onSuccess.
                            m_id=m_search_data.get(position).getId();
                            request(DEL_DATA);
                        } else if (which == 2){
                            // Only text items show this option, so which == 2 always refers to a
                            // type "3" row.
                            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(m_search_data.get(position).getContent());
                            NToast.shortToast(CollectionActivity.this, R.string.already_copy);
                        }
                    }
                }).show();
                return true;
            }
        });
        // Long-press handler for the full list. It is indexed into m_all_data and otherwise
        // matches the search-list handler, with copy delegated to copy_Text.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                String[] items = {view.getContext().getResources().getString(R.string.forwarding), view.getContext().getResources().getString(R.string.de_item_delete_friend)};
                if (m_all_data.get(position).getType().equals("3")) {
                    items = new String[]{view.getContext().getResources().getString(R.string.forwarding), view.getContext().getResources().getString(R.string.de_item_delete_friend)
                            ,view.getContext().getResources().getString(R.string.de_item_copy)};
                }
                OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            Message message = null;
                            switch (m_all_data.get(position).getType()) {
                                case "1":
                                    String voicePath=getApplicationContext().getFilesDir().getAbsolutePath()+"/"+SealUserInfoManager.g_ID+"/voice/"+System.currentTimeMillis()+".amr";
                                    SealAppContext.Base64TeCode(voicePath,m_all_data.get(position).getContent());
                                    Uri mUri=Uri.parse("file://" + voicePath);
                                    VoiceMessage voiceMessage=VoiceMessage.obtain(mUri,Integer.parseInt(m_all_data.get(position).getSize()));
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, voiceMessage);
                                    break;
                                case "2":
                                    RichContentMessage richContentMessage = RichContentMessage.obtain(m_all_data.get(position).getContent(), m_all_data.get(position).getName()
                                            , "",m_all_data.get(position).getName());
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, richContentMessage);

                                    break;
                                case "3":
                                    TextMessage textMessage = TextMessage.obtain(m_all_data.get(position).getContent());
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, textMessage);
                                    break;
                                case "4":
                                    // Same asynchronous image forwarding as in the search list,
                                    // reading the content from m_all_data.
                                    netPicToBmp(m_all_data.get(position).getContent(), new FGCallBack() {
                                        @Override
                                        public void result(String msg) {//msg为地址
                                            ImageMessage imageMessage=new ImageMessage();
                                            imageMessage.setIsFull(true);
                                            imageMessage.setThumUri(Uri.parse("file://"+msg));
                                            imageMessage.setLocalUri(Uri.parse("file://"+msg));
                                            imageMessage.setMediaUrl(Uri.parse(m_all_data.get(position).getContent()));
                                            Message message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, imageMessage);
                                            Intent intent = new Intent(CollectionActivity.this, ForwardingActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("message", message);
                                            intent.putExtras(bundle);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void fail(String err) {
                                            NToast.shortToast(CollectionActivity.this, R.string.forwarding_fail);
                                        }
                                    });
                                    return;
                                case "5":
                                    break;
                                case "6":
                                    String videoData = "{\"type\":\"" + m_all_data.get(position).getmType() + "\"}";
                                    VideoMessage videoMessage = new VideoMessage(videoData.getBytes());
                                    videoMessage.setType(m_all_data.get(position).getmType());
                                    videoMessage.setMediaUrl(Uri.parse(m_all_data.get(position).getContent()));
                                    videoMessage.setSize(Long.parseLong(m_all_data.get(position).getSize()));
                                    videoMessage.setBase64(m_all_data.get(position).getContent_photo());
                                    videoMessage.setName(m_all_data.get(position).getName());
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, videoMessage);
                                    break;
                                case "7":
                                    String fileData = "{\"type\":\"" + m_all_data.get(position).getmType() + "\"}";
                                    FileMessage fileMessage = new FileMessage(fileData.getBytes());
                                    fileMessage.setMediaUrl(Uri.parse(m_all_data.get(position).getContent()));
                                    fileMessage.setSize(Long.parseLong(m_all_data.get(position).getSize()));
                                    fileMessage.setName(m_all_data.get(position).getName());
                                    message = Message.obtain(SealUserInfoManager.g_ID, Conversation.ConversationType.PRIVATE, fileMessage);
                                    break;
                                case "8":
                                    break;
                            }
                            Intent intent = new Intent(CollectionActivity.this, ForwardingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("message", message);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (which == 1){
                            // The delete flow matches the one from the search list: the entry
                            // leaves both lists only after the server answers 200.
                            m_id=m_all_data.get(position).getId();
                            request(DEL_DATA);
                        } else if (which == 2){
                            copy_Text(m_all_data, position);
                        }
                    }
                }).show();
                return true;
            }
        });
        edit_txt = (EditText) findViewById(R.id.edit_txt);
        // Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
        // and left empty.
        edit_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query clears and rebuilds m_search_data, so each keystroke filters
                // the whole of m_all_data afresh rather than narrowing the previous hits.
                if (!s.toString().isEmpty()) {
                    m_search_data.clear();
                    listView.setVisibility(View.GONE);
                    list_search.setVisibility(View.VISIBLE);
                    for (int i = 0; i < m_all_data.size(); i++) {
                        // The match is case-insensitive on nickname, type code or content. Typing
                        // "3" lists every text item through its type code "3", plus any item whose
                        // nickname or content contains a 3; typing "ab" matches a nickname "Abc".
                        if (m_all_data.get(i).getNickname().toUpperCase().contains(s.toString().toUpperCase()) || m_all_data.get(i).getType().toUpperCase().contains(s.toString().toUpperCase()) ||
                                m_all_data.get(i).getContent().toUpperCase().contains(s.toString().toUpperCase())) {
                            m_search_data.add(m_all_data.get(i));
                        }
                    }
                    adapter_search.notifyDataSetChanged();

                } else {
                    // An empty query only swaps the lists back; m_search_data keeps its old hits
                    // until the next non-empty query clears it.
                    list_search.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /***
     * 文字复制功能
     */
    private void copy_Text(List<Title_Conntent_Collection> data,int position) {
        // Copies the content of the entry at position in whichever list was passed, then confirms
        // with a toast; used for text items from both lists.
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(data.get(position).getContent());
        NToast.shortToast(CollectionActivity.this, R.string.already_copy);
    }

    /**
     * Reads every row returned by DBAdapter.getAllCollection into m_all_data, then sorts it.
     */
    private void add_local_data(){
        DBAdapter dbAdapter = DBAdapter.getInstance(this);
        Cursor cursor = dbAdapter.getAllCollection();
        // moveToFirst is false on an empty cursor, so nothing is added; the cursor is closed in
        // both cases.
        if (cursor.moveToFirst()){
            do {
                // Columns are read by position from 2 to 12, so this code depends on the table's
                // column order. The constructor takes them in a different order: photo, nickname,
                // time, content, content_photo, type, id, attribute, name, mType, size.
                String photo=cursor.getString(2);
                String type=cursor.getString(3);
                String time=cursor.getString(4);
                String content=cursor.getString(5);
                String content_photo=cursor.getString(6);
                String nickname=cursor.getString(7);
                String id=cursor.getString(8);
                String attribute=cursor.getString(9);
                String name=cursor.getString(10);
                String mType=cursor.getString(11);
                String size=cursor.getString(12);
                Title_Conntent_Collection collection=new Title_Conntent_Collection(photo, nickname, time, content, content_photo, type,id,attribute,name,mType,size);
                m_all_data.add(collection);
            }while (cursor.moveToNext());
        }
        cursor.close();
        // Sorts by id as an integer, largest first. For ids "12" and "7", 12 > 7 gives -1, so "12"
        // comes first, where a string comparison would put "7" first. If either id fails to parse,
        // the pair compares as equal.
        Collections.sort(m_all_data, new Comparator<Title_Conntent_Collection>() {
            @Override
            public int compare(Title_Conntent_Collection o1, Title_Conntent_Collection o2) {
                int result=0;
                try {
                    int n1=Integer.parseInt(o1.getId());
                    int n2=Integer.parseInt(o2.getId());
                    if (n1>n2){
                        result= -1;
                    }else if (n1<n2){
                        result= 1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }
    /**
     * Handles the three clickable views registered in initView, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_login:
                // Hides the keyboard attached to the search box, then closes the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_txt.getWindowToken(), 0);
                finish();
                break;
            case R.id.lin_btn_cancel:
                // Emptying the text also fires afterTextChanged with an empty query, which swaps
                // the lists back. The visibility calls below set the same list state directly and
                // also restore the search bar and header label.
                edit_txt.setText("");
                lin_search.setVisibility(View.VISIBLE);
                rel_search_message.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                list_search.setVisibility(View.GONE);
                txt_country.setVisibility(View.VISIBLE);
                InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imms.hideSoftInputFromWindow(edit_txt.getWindowToken(), 0);
                break;
            case R.id.lin_search:
                // Enters search mode: the search bar and header label are hidden, the input row is
                // shown and the field takes focus.
                lin_search.setVisibility(View.INVISIBLE);
                rel_search_message.setVisibility(View.VISIBLE);
                txt_country.setVisibility(View.INVISIBLE);
                edit_txt.setFocusable(true);
                edit_txt.setFocusableInTouchMode(true);
                edit_txt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it opens the keyboard when it is
                // hidden.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * Required by DownTimerListener; nothing in this screen reacts to ticks or to the timer
     * finishing.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }
    /**
     * Runs the network call for a request code, using the action field from the base class.
     * ADD_DATA downloads the whole collection and DEL_DATA deletes the item whose id is in m_id;
     * other codes go to the base class.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode){
            case ADD_DATA:
                return action.add_Collection_Data();
            case DEL_DATA:
                return action.del_Collection_Data(m_id);
        }
        return super.doInBackground(requestCode, id);
    }
    /**
     * Handles a finished request. A null result skips both cases, though super.onSuccess still
     * runs at the end.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result!=null){
        switch (requestCode){
            case ADD_DATA:
                // Dismisses the loading dialog whether or not the server code is 200.
                LoadDialog.dismiss(mContext);
                // The ADD_DATA result is cast to TitleConntentRequest; any code other than 200
                // leaves the table and m_all_data untouched.
                TitleConntentRequest collectionResponse=(TitleConntentRequest) result;
                if (collectionResponse.getCode()==200){
                    DBAdapter dbAdapter = DBAdapter.getInstance(CollectionActivity.this);
                    // The local table is emptied as soon as the server answers 200, before the
                    // size check. With an empty result the table ends up empty, and so does
                    // m_all_data in the else branch below.
                    dbAdapter.delete_ALL_collection();
                    List<Title_Conntent_Collection> list=collectionResponse.getResult();
                    if (list.size()>0){
                        // Uses the same id ordering as add_local_data, largest id first, so server
                        // data shows in the same order as local rows.
                        Collections.sort(list, new Comparator<Title_Conntent_Collection>() {
                            @Override
                            public int compare(Title_Conntent_Collection o1, Title_Conntent_Collection o2) {
                                int result=0;
                                try {
                                    int n1=Integer.parseInt(o1.getId());
                                    int n2=Integer.parseInt(o2.getId());
                                    if (n1>n2){
                                        result= -1;
                                    }else if (n1<n2){
                                        result= 1;
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                return result;
                            }
                        });
                        dbAdapter = DBAdapter.getInstance(CollectionActivity.this);
                        // Inserts are wrapped in setstart, then setsuccess and setend after the
                        // loop. Rows go into the table and into m_all_data in the same sorted
                        // order.
                        dbAdapter.setstart();
                        m_all_data.clear();
                        for (int i=0;i<list.size();i++){
                            // A null attribute is replaced with a single space, so
                            // insert_collection never receives null for that field.
                            if (list.get(i).getAttribute()==null){
                                list.get(i).setAttribute(" ");
                            }
                            dbAdapter.insert_collection(list.get(i));
                            m_all_data.add(list.get(i));
                        }
                        dbAdapter.setsuccess();
                        dbAdapter.setend();
                        adapter.notifyDataSetChanged();
                    }else {
                        m_all_data.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case DEL_DATA:
                LoadDialog.dismiss(mContext);
                // The DEL_DATA result is cast to AddGroupMemberResponse. Only code 200 removes
                // anything; otherwise a failure toast shows and the lists and table stay as they
                // were.
                AddGroupMemberResponse deleteResponse=(AddGroupMemberResponse) result;
                if (deleteResponse.getCode()==200){
                    DBAdapter dbAdapter = DBAdapter.getInstance(CollectionActivity.this);
                    // m_id must be a decimal string here, because Long.parseLong throws on
                    // anything else.
                    dbAdapter.delete_collection(Long.parseLong(m_id));
                    // Only a non-negative index removes a row, from both lists. For -2 or -3 the
                    // on-screen lists are left as they are, though the local row above is already
                    // deleted.
                    int i= compared(new Title_Conntent_Collection(m_id));
                    if (i>=0){
                        // m_all_data.remove(i) returns the removed entry. List.remove(Object) then
                        // drops the first equal entry from m_search_data, or does nothing if it is
                        // absent, as after deleting from the full list without a search.
                        m_search_data.remove(m_all_data.remove(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter_search.notifyDataSetChanged();
                    NToast.shortToast(mContext, R.string.deleted);
                }else {
                    NToast.shortToast(mContext, R.string.del_data_fail);
                }
                break;
         }
        }
        // Runs after either branch and also for a null result.
        super.onSuccess(requestCode, result);
    }

    /**
     * Scans m_all_data for the first entry whose id equals c's id and returns that index. It
     * returns -3 when that entry also equals c by Title_Conntent_Collection.equals, or -2 when no
     * id matches. With ids "9", "5", "2" and c holding "5", the scan stops at index 1 and returns
     * 1 unless equals reports a match.
     */
    private int compared(Title_Conntent_Collection c){
        int result=-2;
        String id=c.getId();
        for (int i=0;i<m_all_data.size();i++){
            if (id.equals(m_all_data.get(i).getId())){
                result=i;
                if (m_all_data.get(i).equals(c)){
                    result=-3;
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Each failure closes the loading dialog and shows the matching toast, leaving the lists and
     * table unchanged; super.onFailure runs for every code.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case ADD_DATA:
                LoadDialog.dismiss(mContext);
               NToast.shortToast(mContext,R.string.add_data_fail);
                break;
            case DEL_DATA:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, R.string.del_data_fail);
                break;
        }
        super.onFailure(requestCode, state, result);
    }

    /**
     * Callback for netPicToBmp: result receives the absolute path of the saved JPEG, and fail
     * receives a short reason string. Being a non-static inner class, each instance holds a
     * reference to the activity.
     */
    public abstract class FGCallBack{
        public abstract void result(String msg);
        public abstract void fail(String err);
    }
    /**
     * 通过网络获取图片 路径
     * */
    public void netPicToBmp(final String src,final FGCallBack fgCallBack){
        // Downloads an image on a new thread, scales it to a fixed width, saves it with saveBitmap
        // and reports through the callback; both callbacks run on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("FileUtil", src);
                    // A malformed address throws MalformedURLException, which is an IOException,
                    // so it ends in fail("IOException") like a network error; other exception
                    // types are not caught here.
                    URL url = new URL(src);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null when the bytes are not a decodable image, and that
                    // case is handled just below.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    // When no exception occurs, the stream and connection are released before
                    // scaling, so the bitmap work does not keep the connection open.
                    input.close();
                    connection.disconnect();
                    if (myBitmap == null) {
                        fgCallBack.fail("bitmap is null");
                        Log.e("CollectionActivity","bitmap is null");
                        return;
                    }
                    int mybmpWidth = myBitmap.getWidth();
                    int mybmpHeight = myBitmap.getHeight();
                    // Scales to a fixed width of dip2pix(300) pixels and keeps the aspect ratio.
                    // For example, a 1200x800 source with dip2pix returning 900 gives heightRatio
                    // 0.667, a 900x600 result, and a scale of 0.75 on both axes.
                    float heightRatio=(float) mybmpHeight / mybmpWidth;
                    float newWidth = BitmapUtils.dip2pix(CollectionActivity.this,300);
                    float newHeight = BitmapUtils.dip2pix(CollectionActivity.this,300) * heightRatio;
                    float scaleWidth = newWidth / mybmpWidth;
                    float scaleHeight = newHeight / mybmpHeight;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    // Applies the scale matrix to the whole source with filtering on; the result
                    // has the width and height computed above, rounded to whole pixels.
                    Bitmap newbmp = Bitmap.createBitmap(myBitmap, 0, 0, mybmpWidth, mybmpHeight, matrix, true);
                    if (newbmp!=null){
                        // saveBitmap returns null when the file cannot be written, and that value
                        // is passed to result as is.
                        String path = CollectionActivity.this.saveBitmap(newbmp);
                        fgCallBack.result(path);
                    }else {
                        fgCallBack.fail("bitmap is null");
                        Log.e("CollectionActivity","bitmap is null");
                    }
                } catch (IOException e) {
                    fgCallBack.fail("IOException");
                    Log.e("CollectionActivity","IOException");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
       * 保存文件，文件名为当前时间戳
    * */
    public String saveBitmap(Bitmap bm) {
        // Writes to the app's internal files directory as "<current millis>.jpg", so each call
        // gets a new name unless two saves land in the same millisecond. The delete below covers
        // that case by replacing the older file.
        File f = new File(getFilesDir(),System.currentTimeMillis() + ".jpg");
        if (f.exists())f.delete();
        try {
            FileOutputStream out = new FileOutputStream(f);
            // JPEG at quality 90 on the 0 to 100 scale; a write failure returns null instead of a
            // path.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return f.getAbsolutePath();
    }
}
