/*
 * Shows nearby users as avatar markers on a Baidu map around a query center. The location listener
 * takes one fix, centers the map there, posts the user's own position and sends the first query.
 * After that, every finished map move stores the new center in latLng and queries again. onSuccess
 * merges unseen users, plus the current user, into mdata and search_mdata, and each avatar loads
 * asynchronously before it becomes a marker tagged with its user id. Marker taps fill the bottom
 * panel through search_dex, and the filter dialog rebuilds search_mdata and redraws markers from
 * the cached descriptors.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.db.Friend;
import com.valvitix.fanggeaitetxl.message.provider.BitmapUtils;
import com.valvitix.fanggeaitetxl.mode.Http_Send_Data;
import com.valvitix.fanggeaitetxl.server.SealAction;
import com.valvitix.fanggeaitetxl.server.network.async.AsyncTaskManager;
import com.valvitix.fanggeaitetxl.server.network.async.OnDataListener;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;
import com.valvitix.fanggeaitetxl.server.pinyin.CharacterParser;
import com.valvitix.fanggeaitetxl.server.response.GetUserInfosdistanceResponse;
import com.valvitix.fanggeaitetxl.server.utils.NToast;
import com.valvitix.fanggeaitetxl.server.widget.LoadDialog;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTaskManager drives the OnDataListener methods: doInBackground runs the query, then
 * onSuccess or onFailure handles the result on this activity.
 */
public class RoundMapActivity extends Activity implements OnDataListener{
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Holds the last accepted fix; it stays null until the first fix, so the locate-me button does
     * nothing before then.
     */
    private BDLocation m_location;
    private LocationClient mLocClient;
    public AsyncTaskManager mAsyncTaskManager;
    private RelativeLayout rel_local;
    private String meter;
    private String meter_from;
    SealAction action;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MapBaseIndoorMapInfo mMapBaseIndoorMapInfo = null;
    /**
     * The query center. The first fix sets it, and so does every completed map move;
     * doInBackground, onSuccess and getDistance all read it and rely on it already being set.
     */
    private LatLng latLng;
    /**
     * Set to false once the first fix has centered the map and sent the initial query and upload.
     */
    private boolean isFirstLoc = true;
    /**
     * Reset to true at the end of every map move, so the info panel is hidden while the next move
     * is in progress.
     */
    private boolean start_move = true;
    Drawable nav_up_man;
    Drawable nav_up_women;
    /**
     * Index into search_mdata of the last tapped marker; start_newFriendView reads it to decide
     * which user to open.
     */
    private int g_dex=0;
    /**
     * The two marker backdrops: the first for other users, the second for the current user;
     * onCreate rescales both.
     */
    private Bitmap bitmap_back;    //底板
    private Bitmap bitmap_back_me;    //底板
    /**
     * mdata holds every user received, one entry per id; search_mdata holds the subset currently
     * shown, sharing the same objects.
     */
    List<Round_data_collection> mdata;
    List<Round_data_collection> search_mdata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.round_map_activity);

        mdata=new ArrayList<>();
        search_mdata=new ArrayList<>();
        meter=getString(R.string.meter);
        meter_from=getString(R.string.meter_frome);
        bitmap_back= BitmapFactory.decodeResource(getResources(),R.drawable.address_back);
        bitmap_back_me= BitmapFactory.decodeResource(getResources(),R.drawable.address_back_me);
        // The scale comes from the first backdrop only and the same matrix is applied to both; for
        // example, a 60 dp target of 180 px over a 90 px backdrop gives a factor of 2.0 for each.
        int m_width=BitmapUtils.dip2pix(this,60);
        float scaleWidth = (float)m_width/bitmap_back.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        bitmap_back=Bitmap.createBitmap(bitmap_back, 0, 0, bitmap_back.getWidth(),  bitmap_back.getHeight(), matrix, true);
        bitmap_back_me=Bitmap.createBitmap(bitmap_back_me, 0, 0, bitmap_back_me.getWidth(),  bitmap_back_me.getHeight(), matrix, true);
        action=new SealAction(this);
        mAsyncTaskManager = AsyncTaskManager.getInstance(this);
        LinearLayout reg_login= (LinearLayout) findViewById(R.id.reg_login);
        reg_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView= (TextView) findViewById(R.id.txt_country);
        textView.setVisibility(View.VISIBLE);
        LinearLayout rc_action_bar_ok= (LinearLayout) findViewById(R.id.rc_action_bar_ok);
        rc_action_bar_ok.setVisibility(View.VISIBLE);
        rc_action_bar_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option index is passed straight to search as the filter: 0 and 1 each keep
                // one sex value, and 2 keeps everyone.
                String[] items = new String[]{getResources().getString(R.string.look_women),getResources().getString(R.string.look_man),getResources().getString(R.string.look_all)};
                OptionsPopupDialog.newInstance(RoundMapActivity.this, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if(which==0){
                            search(0);
                        }else if(which==1){
                            search(1);
                        }else if(which==2){
                            search(2);
                        }
                    }
                }).show();
            }
        });

        //定位模式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 初始化地图控件
        mMapView= (MapView) findViewById(R.id.bmapView);
        mBaiduMap=mMapView.getMap();
        // Hides the MapView's second child, but only when that child is an ImageView; any other
        // child is left as is.
        View child = mMapView.getChildAt(1);
        if (child != null && child instanceof ImageView) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap.setIndoorEnable(true);
        // 初始化定位SDK
        mLocClient = new LocationClient(this);
        //注册定位监听
        mLocClient.registerLocationListener(myListener);
        //声明定位相关选项
        LocationClientOption option = new LocationClientOption();
        // bd09ll returns coordinates in the same system the map's LatLng values use; the scan span
        // sets the repeat interval in milliseconds, although the listener stops the client after
        // its first fix.
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(3000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        ImageView btn_me= (ImageView) findViewById(R.id.btn_me);
        btn_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recenters on the stored fix at the same zoom the first fix uses; it does nothing
                // before any fix has arrived.
                if(m_location!=null){
                    LatLng ll = new LatLng(m_location.getLatitude(),m_location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });
        rel_local= (RelativeLayout) findViewById(R.id.rel_local);
        final ImageView imageView= (ImageView) findViewById(R.id.img_photo);
        final TextView txt_nickname= (TextView) findViewById(R.id.txt_nickname);
        final TextView txt_distance= (TextView) findViewById(R.id.txt_distance);
        nav_up_man = ResourcesCompat.getDrawable(getResources(), R.drawable.man, null);
        nav_up_women = ResourcesCompat.getDrawable(getResources(), R.drawable.women, null);
        // setCompoundDrawables draws only drawables that have bounds, so these icons get their
        // intrinsic minimum size here, once.
        nav_up_man.setBounds(0, 0, nav_up_man.getMinimumWidth(), nav_up_man.getMinimumHeight());
        nav_up_women.setBounds(0, 0, nav_up_women.getMinimumWidth(), nav_up_women.getMinimumHeight());

        Button btn_opear= (Button) findViewById(R.id.btn_opear);
        // The panel and its button both open the details of the user at g_dex.
        rel_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_newFriendView();
            }
        });
        btn_opear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_newFriendView();
            }
        });

        BaiduMap.OnMarkerClickListener mMarkerlis=new BaiduMap.OnMarkerClickListener(){
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.getPosition();
                // Returns -1 when the marker carries no id bundle or its id is not in
                // search_mdata; the click is then consumed with no change.
                int dex=search_dex(marker);
                if(dex!=-1){
                    g_dex=dex;
                    if("男".equals(search_mdata.get(dex).sex)){
                        txt_nickname.setCompoundDrawables(null, null, nav_up_man, null);
                    }else{
                        txt_nickname.setCompoundDrawables(null, null, nav_up_women, null);
                    }
                    txt_nickname.setText(search_mdata.get(dex).nickname+" ");
                    ImageLoader.getInstance().displayImage(search_mdata.get(dex).uri,imageView,App.getOptions());
                    // The distance is measured from the current map center in latLng, not from the
                    // device's fix.
                    txt_distance.setText(getDistance(search_mdata.get(dex).latlng));
                    rel_local.setVisibility(View.VISIBLE);

                    // The tapped marker is swapped for a new overlay with the same position, icon
                    // and id tag, so later taps still resolve through search_dex.
                    marker.remove();
                    MarkerOptions options = new MarkerOptions()
                            .position(search_mdata.get(dex).latlng)
                            .icon(search_mdata.get(dex).bitmapDescriptor);
                    Overlay overlay=mBaiduMap.addOverlay(options);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", search_mdata.get(dex).id);
                    overlay.setExtraInfo(bundle);
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        };
        mBaiduMap.setOnMarkerClickListener(mMarkerlis); //设置监听标注点击事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the map itself hides the info panel again.
                rel_local.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                if(start_move){
                    rel_local.setVisibility(View.GONE);
                }else{
                    start_move=false;
                }

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                start_move=true;
                // Every completed move, including the first fix's animated recenter, stores the
                // new center and queries again without the loading dialog.
                latLng = mapStatus.target;

                get_data(false);
            }
        });
    }
    /**
     * Builds a Friend from the g_dex entry of search_mdata, copies its sex across and starts
     * UserDetailActivity with the fixed extras below.
     */
    private void start_newFriendView() {
        UserInfo userInfo=new UserInfo( search_mdata.get(g_dex).id,  search_mdata.get(g_dex).nickname, Uri.parse( search_mdata.get(g_dex).uri));
        Intent intent = new Intent(this, UserDetailActivity.class);
        Friend friend= CharacterParser.getInstance().generateFriendFromUserInfo(userInfo);
        friend.setSex(search_mdata.get(g_dex).sex);
        intent.putExtra("friend", friend);
        intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
        intent.putExtra("groupName", "groupName");
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Request code 88 goes to AsyncTaskManager, which calls doInBackground and then onSuccess or
     * onFailure; passing true also shows the loading dialog, which both callbacks dismiss.
     */
    private void get_data(boolean xianshi){
        mAsyncTaskManager.request(88, true, this);
        if(xianshi){
            LoadDialog.show(this);
        }
    }
    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        return action.getAllZBUserByDisdance(latLng,"3000");
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        // Only a non-null response with code 200 is processed; on every path the loading dialog is
        // dismissed at the end.
        if(result!=null){
            GetUserInfosdistanceResponse response= (GetUserInfosdistanceResponse) result;
            if(response.getCode()==200){
                List<GetUserInfosdistanceResponse.ResultEntity> m_list=response.getResult();
                // Adds a synthetic entry for the current user at the query center, with distance
                // "0", built from the SealUserInfoManager globals, so the user's own avatar is
                // drawn on the me backdrop.
                GetUserInfosdistanceResponse.ResultEntity resultEntity=new GetUserInfosdistanceResponse.ResultEntity();
                resultEntity.setDistance("0");
                resultEntity.setLat(""+latLng.latitude);
                resultEntity.setLng(""+latLng.longitude);
                resultEntity.setNickname(SealUserInfoManager.g_nickname);
                resultEntity.setSex(SealUserInfoManager.g_Sex);
                resultEntity.setUri(SealUserInfoManager.g_portraitUri);
                resultEntity.setUser_id(SealUserInfoManager.g_ID);
                // A null result list is replaced so that the own entry can still be appended.
                if(m_list==null)
                    m_list=new ArrayList<>();
                m_list.add(resultEntity);
                for(final GetUserInfosdistanceResponse.ResultEntity entity:m_list){
                    final Round_data_collection collection=new Round_data_collection();
                    collection.distance=entity.getDistance();
                    collection.id=entity.getUser_id();
                    collection.nickname=entity.getNickname();
                    collection.uri=entity.getUri();
                    collection.sex=entity.getSex();
                    // If either coordinate fails to parse, the stack trace is printed and latlng
                    // stays null.
                    try{
                        double lat = Double.parseDouble(entity.getLat());
                        double log = Double.parseDouble(entity.getLng());
                        // Adds under 1e-6 degrees (about 0.1 m) of random offset to each axis, so
                        // users with identical coordinates still get distinct positions.
                        lat+=(Math.random()/1000000);
                        log+=(Math.random()/1000000);
                        collection.latlng=new LatLng(lat,log);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    // Entries match by id alone, so a user returned by later queries is never
                    // added twice, and the own entry is added only on the first successful
                    // response.
                    if(!data_is_exist(collection)){
                        mdata.add(collection);
                        search_mdata.add(collection);
                        // The marker appears only once the avatar has loaded; if loading fails or
                        // is cancelled, no marker is added and bitmapDescriptor stays null.
                        ImageLoader.getInstance().loadImage(collection.uri, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // Crops the avatar to a circle, then composites it onto the
                                // backdrop chosen by comparing the entry's id with the current
                                // user's id.
                                Bitmap bitmap_m=toRoundBitmap(bitmap);
                                Bitmap bitmap_return=null;
                                if(!collection.id.equals(SealUserInfoManager.g_ID)) {
                                    bitmap_return = toConformBitmap(bitmap_back, bitmap_m);
                                }else{
                                    bitmap_return = toConformBitmap(bitmap_back_me, bitmap_m);
                                }
                                BitmapDescriptor m_CurrentMarker = BitmapDescriptorFactory.fromBitmap(bitmap_return);
                                collection.bitmapDescriptor=m_CurrentMarker;
                                MarkerOptions options = new MarkerOptions()
                                        .position(collection.latlng)
                                        .icon(m_CurrentMarker);
                                Overlay overlay=mBaiduMap.addOverlay(options);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", collection.id);
                                overlay.setExtraInfo(bundle);
                                // The intermediate round bitmap and the loaded source are
                                // recycled; the marker keeps the descriptor made from
                                // bitmap_return.
                                bitmap_m.recycle();
                                bitmap.recycle();
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
                    }
                }
                // A size of one means mdata holds only the user's own entry, so no other user has
                // been found yet.
                if(mdata.size()==1){
                    NToast.shortToast(this, R.string.no_result);
                }
            }
        }
        // Called on every path, even when no dialog was shown.
        LoadDialog.dismiss(this);
    }

    /**
     * Looks up by id in mdata, not in search_mdata, and returns -1 when no entry matches.
     */
    private int search_dex(String id){
        for(int i=0;i<mdata.size();i++){
            if(mdata.get(i).id.equals(id))
                return i;
        }
        return -1;
    }
    /**
     * Looks up the marker's id tag in search_mdata; an index found here is valid for search_mdata
     * only.
     */
    private int search_dex(Marker marker){
        Bundle bundle = marker.getExtraInfo();
        if(bundle!=null){
            String id = bundle.getString("id");
            for(int i=0;i<search_mdata.size();i++){
                if(search_mdata.get(i).id.equals(id))
                    return i;
            }
        }
        return -1;
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        NToast.shortToast(this, R.string.no_result_error);
        LoadDialog.dismiss(this);
    }

    /**
     * Crops the centered square and masks it to a circle. For example, a 200×100 image gives clip
     * 50, source (50,0,150,100) and a 100×100 output with radius 50. The rounded rect, whose
     * radius is half its side, becomes a circle, and SRC_IN keeps bitmap pixels only where it was
     * painted. roundPx and clip use integer division, so odd sizes round down.
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Only this color's alpha matters: SRC_IN keeps the bitmap where the mask is opaque.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
    /**
     * Returns null when there is no background; otherwise the result has the background's size,
     * with the foreground scaled and drawn over it.
     */
    private  Bitmap toConformBitmap(Bitmap background, Bitmap foreground) {
        if( background == null ) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        //create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        //draw bg into
        cv.drawBitmap(background, 0, 0, null);//在 0，0坐标开始画入bg
        //draw fg into
        float scale_x,scale_y;
        // The avatar is scaled to 0.7666666 of the backdrop width. The remaining 0.2333333 is
        // split evenly on each side, which centers it; for a 180 px backdrop that gives a 138 px
        // avatar at x 20 (after truncation) and y 9.
        scale_x=(float) ((bgWidth)*0.7666666);
        scale_y=foreground.getWidth();
        float scaleWidth = scale_x/scale_y;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap bitmap=Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(),  foreground.getHeight(), matrix, true);


        int width_start=(int)(bgWidth*0.2333333/2);
        int height_start=(int)(bgWidth*0.05);
        cv.drawBitmap(bitmap, width_start, height_start, null);
        //save all clip 保存
        cv.save(Canvas.ALL_SAVE_FLAG);//保存
        //store
        cv.restore();//存储
        // Both the passed-in foreground and its scaled copy are recycled here.
        foreground.recycle();
        bitmap.recycle();
        return newbmp;
    }

    /**
     * Always keeps the current user's own entry. Filter 0 and filter 1 each keep entries whose sex
     * equals that branch's literal, and any other value keeps all entries.
     */
    private void search(int i){
        search_mdata.clear();
        // When mdata is empty, search_mdata stays cleared and the map's existing overlays are left
        // in place.
        if(mdata!=null && mdata.size()>0){
            for (Round_data_collection data:mdata) {
                if(data.id.equals(SealUserInfoManager.g_ID)){
                    search_mdata.add(data);
                    continue;
                }
                if(i==0){
                    if("女".equals(data.sex)){
                        search_mdata.add(data);
                    }
                }else if(i==1){
                    if("男".equals(data.sex)){
                        search_mdata.add(data);
                    }
                }else{
                    search_mdata.add(data);
                }
            }

            // Clearing removes every overlay; the panel is hidden because the previous g_dex may
            // now point to a different user.
            mBaiduMap.clear();
            rel_local.setVisibility(View.INVISIBLE);
            for (Round_data_collection data:search_mdata) {
                int m_dex=search_dex(data.id);
                // Entries whose avatar has not finished loading have no descriptor yet and get no
                // marker here.
                if(m_dex!=-1 && mdata.get(m_dex).bitmapDescriptor!=null){
                    MarkerOptions options = new MarkerOptions()
                            .position(mdata.get(m_dex).latlng)
                            .icon(mdata.get(m_dex).bitmapDescriptor);
                    Overlay overlay=mBaiduMap.addOverlay(options);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mdata.get(m_dex).id);
                    overlay.setExtraInfo(bundle);
                }
            }
        }
    }
    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 定位监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        private String lastFloor = null;
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Stops updates on the first non-null fix, so each start of the client delivers one
            // handled location.
            mLocClient.stop();
            m_location=location;
            String bid = location.getBuildingID();
            boolean needUpdateFloor = false;
            // The indoor branch runs only when the fix's building id matches
            // mMapBaseIndoorMapInfo's id; floors are compared upper-cased, and the map switches
            // floors only when the floor changes.
            if (bid != null && mMapBaseIndoorMapInfo != null) {
                Log.i("indoor", "bid = " + bid + " mid = " + mMapBaseIndoorMapInfo.getID());
                if (bid.equals(mMapBaseIndoorMapInfo.getID())) {
                    needUpdateFloor = true;
                    String floor = location.getFloor().toUpperCase();
                    if (lastFloor == null) {
                        lastFloor = floor;
                    } else {
                        if(lastFloor.equals(floor)){
                            needUpdateFloor = false;
                        }else{
                            lastFloor = floor;
                        }

                    }
                    if (needUpdateFloor) {
                        /**
                         * 切换楼层
                         * 根据定位获取楼层信息更新百度地图
                         */
                        mBaiduMap.switchBaseIndoorMapFloor(floor, mMapBaseIndoorMapInfo.getID());
                    }
                    if(!location.isIndoorLocMode()){
                        mLocClient.startIndoorMode();
                        Log.i("indoor", "start indoormod");
                    }

                }

            }
            // The accuracy comes from the fix's radius; the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // On the first fix: center the map, query with the loading dialog, store the current
            // millisecond time under localTime in config preferences, and upload the user's
            // position.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                latLng=ll;
                get_data(true);
                SealUserInfoManager.g_time=""+System.currentTimeMillis();
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                sp.edit().putString("localTime", SealUserInfoManager.g_time).apply();

                // The JSON is built by concatenation. JSONObject.quote escapes the nickname and
                // adds its own quotes; the other values go inside literal quotes as they are.
                String content="{\"lat\":\""+ll.latitude+"\",\"lng\":\""+ll.longitude+"\"," +
                        "\"nickname\":"+JSONObject.quote(SealUserInfoManager.g_nickname)+",\"uri\":\""+SealUserInfoManager.g_portraitUri+"\",\"sex\":\""+SealUserInfoManager.g_Sex+"\"}";
                String uri = action.get_MyUrl("map/insertmap");
                uri= "https://api.example/app/index.php/"+uri;
                // The same content is posted by POST to two endpoints, one after the other.
                SealAction.send_data.sendData(uri,content, Http_Send_Data.POST);

                uri= "https://chat.example/user/local.php";
                SealAction.send_data.sendData(uri,content, Http_Send_Data.POST);
            }
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * One user on the map. Equality compares ids only, which data_is_exist relies on to skip
     * repeated users.
     */
    private class Round_data_collection{
        String uri;
        String distance;
        String id;
        String nickname;
        String sex;
        LatLng latlng;
        BitmapDescriptor bitmapDescriptor;
        @Override
        public boolean equals(Object o) {
            return id.equals(((Round_data_collection) o).id);
        }
    }
    /**
     * 计算与当前中心点的距离文本
     */
    private String getDistance(LatLng m_latLng){
        // Uses a flat approximation of about 111.3195 km per degree, with longitude scaled by the
        // cosine of the center's latitude. For example, a 0.001° latitude difference gives 0.1113
        // km, which becomes 111 m after truncation.
        double x = Math.abs(m_latLng.longitude - latLng.longitude)*111.3195*Math.cos(Math.toRadians(latLng.latitude));
        double y = Math.abs(m_latLng.latitude - latLng.latitude)*111.3195;
        double r = Math.sqrt(x*x + y*y)*1000;
        return meter_from+" "+(int)r+" "+meter;
    }
    /**
     * A linear scan of mdata using Round_data_collection.equals, so it matches by id.
     */
    private boolean data_is_exist(Round_data_collection data){
        boolean exist=false;
        for(int i=0;i<mdata.size();i++){
            if(mdata.get(i).equals(data)){
                exist=true;
                break;
            }
        }
        return exist;
    }
}
