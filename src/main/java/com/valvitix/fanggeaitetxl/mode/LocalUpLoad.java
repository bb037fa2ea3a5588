/*
 * Gets one location fix, uploads it and then tears itself down. getInstance builds the singleton
 * around a LocationService, and local_start registers it as the listener and starts locating. The
 * first usable fix goes to local_up. It posts a JSON record built from SealUserInfoManager's
 * fields to two endpoints, stores the point in MineFragment.latlng, calls Result, then stops
 * locating and destroys the radar manager. Because teardown clears the singleton, the next
 * getInstance builds a fresh instance and resets the failure count.
 */
package com.valvitix.fanggeaitetxl.mode;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.server.SealAction;
import com.valvitix.fanggeaitetxl.ui.fragment.MineFragment;

import org.json.JSONObject;

public class LocalUpLoad implements BDLocationListener {
    private static LocalUpLoad localUpLoad = null;
    /**
     * Counts bad fixes; it is reset to zero only when a new instance is built.
     */
    private static int failures = 0;
    private IGetLatLngCallBack callBack;

    private RadarSearchManager mManager = RadarSearchManager.getInstance();
    private static LocationService locationService;

    private LocalUpLoad(Context context) {
        locationService = new LocationService(context.getApplicationContext());

    }

    public static LocalUpLoad getInstance(Context context) {
        if (localUpLoad == null) {
            synchronized (LocalUpLoad.class) {
                if (localUpLoad == null) {
                    // Returns null instead of building when no context is available, so callers
                    // must check the result.
                    if (context == null) {
                        return null;
                    }
                    if (context.getApplicationContext() == null) {
                        return null;
                    }
                    localUpLoad = new LocalUpLoad(context);
                    failures = 0;
                }
            }
        }
        return localUpLoad;
    }

    public void local_start(IGetLatLngCallBack callBack) {
        this.callBack = callBack;
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    private void local_up(LatLng pt) {
        // mManager is null after teardown, so a fix that arrives later is ignored here.
        if (mManager != null) {
            mManager.setUserID(SealUserInfoManager.g_ID);
            RadarUploadInfo info = new RadarUploadInfo();
            info.comments = SealUserInfoManager.g_nickname;
            info.pt = pt;
            //上传本地个人信息
            String content = "{\"lat\":\"" + pt.latitude + "\",\"lng\":\"" + pt.longitude + "\",\"nickname\":" + JSONObject.quote(SealUserInfoManager.g_nickname) + ",\"uri\":\"" + SealUserInfoManager.g_portraitUri + "\",\"sex\":\"" + SealUserInfoManager.g_Sex + "\"}";
            // In the JSON just built, only the nickname goes through JSONObject.quote; the other
            // values are pasted between quotes, so latitude 30.5 is sent as "lat":"30.5".
            String uri = SealAction.get_MyUrl_g("map/insertmap");
            uri = "https://app.example/app/index.php/" + uri;
            SealAction.send_data.sendData(uri, content, Http_Send_Data.POST);
            uri = "https://chat.example/fgat/user/local.php"; //个人位置存储地址

            // Both posts run on their own threads, so Result below can fire before either request
            // has finished.
            SealAction.send_data.sendData(uri, content, Http_Send_Data.POST);
            MineFragment.latlng = pt;
            if (callBack != null) {
                callBack.Result(pt);
            }
            localUpLoad.stop_local();
            localUpLoad.local_destroy();
        }
    }

    private void stop_local() {
        locationService.stop();
    }

    private void local_destroy() {
        // clearUserInfo runs before destroy; the manager field and the singleton are then set to
        // null.
        mManager.clearUserInfo();
        mManager.destroy();
        mManager = null;
        localUpLoad = null;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Only a null fix or a server error counts as a failure; every other location type is
        // uploaded as a fix.
        if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {
            failures++;
            // On the fifth bad fix, locating stops, everything is torn down and Fail is called;
            // earlier failures just wait for the next callback.
            if (failures >= 5) {
                localUpLoad.stop_local();
                localUpLoad.local_destroy();
                if (callBack != null) {
                    callBack.Fail();
                }
            }
        } else {
            double lat = bdLocation.getLatitude();
            double lng = bdLocation.getLongitude();
            local_up(new LatLng(lat, lng));
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    public interface IGetLatLngCallBack {
        void Result(LatLng pt);

        void Fail();
    }
}
