/*
 * Turns each server call into one blocking HTTP exchange. A method builds a small map of
 * parameters, JsonMananger turns it into the JSON body, request sends it and returns the raw text,
 * and jsonToBean maps that text onto a response class. Since the calls block on the network, they
 * must run off the main thread, where Android refuses network access; a worker such as
 * AsyncTaskManager's fits. The user id and token are read from SealUserInfoManager's static fields
 * at each call, so a request made before sign-in goes out with empty values.
 */
package com.valvitix.fanggeaitetxl.server;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.mode.Http_Send_Data;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;
import com.valvitix.fanggeaitetxl.server.request.TitleConntentRequest;
import com.valvitix.fanggeaitetxl.server.response.AddGroupMemberResponse;
import com.valvitix.fanggeaitetxl.server.response.CreateGroupResponse;
import com.valvitix.fanggeaitetxl.server.response.GetFriendsResponse;
import com.valvitix.fanggeaitetxl.server.response.GetGroupsResponse;
import com.valvitix.fanggeaitetxl.server.response.GetUserInfosdistanceResponse;
import com.valvitix.fanggeaitetxl.server.response.LoginResponse;
import com.valvitix.fanggeaitetxl.server.response.SearchFriendResponse;
import com.valvitix.fanggeaitetxl.server.response.SetNameResponse;
import com.valvitix.fanggeaitetxl.server.utils.json.JsonMananger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP API client. Every request goes to BASE_URL + path + "?user_id=..&token=.." (the
 * signed-in user, see get_MyUrl_g), sends and receives JSON, and throws HttpException on any IO
 * failure, a status other than 200 or an answer that is not the expected JSON.
 */
public class SealAction {
    private static final String TAG = "SealAction";
    /**
     * 服务器地址
     */
    private static final String BASE_URL = "https://app.example/app/index.php/";

    // 接口路径
    private static final String LOGIN = "user/login";
    private static final String SET_FGID = "user/set_fgid";
    private static final String COLLECT_LIST = "collect/list";
    private static final String COLLECT_DEL = "collect/del";
    private static final String MAP_DISTANCE = "map/distance";
    private static final String FRIEND_ALL = "friend/all";
    private static final String GROUP_ALL = "group/all";
    private static final String GROUP_CREATE = "group/create";
    private static final String FIND_FGID = "user/find_fgid";

    /**
     * The methods pass GET with a null body and POST with a JSON body; request decides whether to
     * write a body from body, not from the method.
     */
    private static final String GET = "GET";
    private static final String POST = "POST";

    /**
     * Sender of the location posts (LocalUpLoad, RoundMapActivity); it only logs the outcome.
     */
    public static Http_Send_Data send_data = new Http_Send_Data() {
        @Override
        public void success(String s) {
            Log.d(TAG, "send_data success: " + s);
        }

        @Override
        public void error(String s) {
            Log.e(TAG, "send_data error: " + s);
        }

        @Override
        public void noNet() {
            Log.e(TAG, "send_data noNet");
        }
    };

    private Context mContext;

    public SealAction(Context context) {
        this.mContext = context;
    }

    /**
     * 登录. {"region","phone","password"} -> {"code","result":{the user's session}}: 200 signed in.
     */
    public LoginResponse login(String region, String phone, String password) throws HttpException {
        // LinkedHashMap keeps the keys in insertion order, so the JSON body lists them as region,
        // phone, password.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("password", password);
        // The sign-in call also goes through get_MyUrl, so whatever id and token are stored at
        // that moment are appended.
        String result = request(POST, LOGIN, JsonMananger.beanToJson(params));
        return JsonMananger.jsonToBean(result, LoginResponse.class);
    }

    /**
     * 设置FGID. {"fgid"} -> {"code"}: 200 set, 600 held by another user.
     */
    public SetNameResponse setFgid(String fgid) throws HttpException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("fgid", fgid);
        String result = request(POST, SET_FGID, JsonMananger.beanToJson(params));
        return JsonMananger.jsonToBean(result, SetNameResponse.class);
    }

    /**
     * 获取收藏列表 -> {"code","result":[Title_Conntent_Collection]}
     */
    public TitleConntentRequest add_Collection_Data() throws HttpException {
        // GET with a null body: request writes nothing and sends no Content-Type.
        String result = request(GET, COLLECT_LIST, null);
        return JsonMananger.jsonToBean(result, TitleConntentRequest.class);
    }

    /**
     * 删除收藏. {"id"} -> {"code"}: 200 deleted.
     */
    public AddGroupMemberResponse del_Collection_Data(String id) throws HttpException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        String result = request(POST, COLLECT_DEL, JsonMananger.beanToJson(params));
        return JsonMananger.jsonToBean(result, AddGroupMemberResponse.class);
    }

    /**
     * 附近的人. {"lat","lng","distance"} -> {"code","result":[ResultEntity]}, the users within
     * distance metres of the point.
     */
    public GetUserInfosdistanceResponse getAllZBUserByDisdance(LatLng latLng, String distance) throws HttpException {
        Map<String, String> params = new LinkedHashMap<>();
        // Coordinates go as decimal strings, e.g. latitude 39.9 becomes "39.9"; distance is passed
        // through untouched.
        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));
        params.put("distance", distance);
        String result = request(POST, MAP_DISTANCE, JsonMananger.beanToJson(params));
        return JsonMananger.jsonToBean(result, GetUserInfosdistanceResponse.class);
    }

    /**
     * 好友列表 -> {"code","result":[{"id","nickname","uri","sex"}]}
     */
    public GetFriendsResponse getFriends() throws HttpException {
        String result = request(GET, FRIEND_ALL, null);
        return JsonMananger.jsonToBean(result, GetFriendsResponse.class);
    }

    /**
     * 群组列表 -> {"code","result":[{"id","name","uri"}]}
     */
    public GetGroupsResponse getGroups() throws HttpException {
        String result = request(GET, GROUP_ALL, null);
        return JsonMananger.jsonToBean(result, GetGroupsResponse.class);
    }

    /**
     * 创建群组. {"name","uri","members":[user ids]} -> {"code","result":"<group id>"}: the caller and
     * the members.
     */
    public CreateGroupResponse createGroup(String name, String uri, List<String> memberIds) throws HttpException {
        // Values are Objects here because members is a list, which Gson writes as a JSON array,
        // e.g. ["3","8"].
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", name);
        params.put("uri", uri);
        params.put("members", memberIds);
        String result = request(POST, GROUP_CREATE, JsonMananger.beanToJson(params));
        return JsonMananger.jsonToBean(result, CreateGroupResponse.class);
    }

    /**
     * 按FGID查找用户. {"fgid"} -> {"code","result":{"id","nickname","uri","sex"}}: 200 found, 404 none.
     */
    public SearchFriendResponse searchFriend(String fgid) throws HttpException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("fgid", fgid);
        String result = request(POST, FIND_FGID, JsonMananger.beanToJson(params));
        return JsonMananger.jsonToBean(result, SearchFriendResponse.class);
    }

    /**
     * Instance form of get_MyUrl_g, used by request.
     */
    public String get_MyUrl(String path) {
        return get_MyUrl_g(path);
    }

    /**
     * path with the signed-in user's id and token, e.g. "map/insertmap?user_id=7&token=abc".
     */
    public static String get_MyUrl_g(String path) {
        // A path that already has a query gets & instead of ?, e.g. "map/list?page=2" becomes
        // "map/list?page=2&user_id=7&token=abc".
        String separator = path.contains("?") ? "&" : "?";
        return path + separator + "user_id=" + encode(SealUserInfoManager.g_ID) + "&token=" + encode(SealUserInfoManager.g_token);
    }

    /**
     * Null becomes empty, so a missing id or token yields "user_id=&token=" rather than the word
     * null. Other values are percent-encoded in UTF-8, e.g. "a b+c" becomes "a+b%2Bc". The
     * fallback branch cannot be reached on a Java platform, which must support UTF-8.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private String request(String method, String path, String body) throws HttpException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(BASE_URL + get_MyUrl(path));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // Connecting may take up to 5 seconds and each read up to 10. Running out of either
            // raises an IOException, which ends up as HttpException.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            // Only a non-null body switches the connection to output. The bytes are fully written
            // and the stream closed before getResponseCode, which sends the request and waits for
            // the status.
            if (body != null) {
                byte[] data = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status but 200 fails, including other 2xx codes such as 204, and the body of
            // that answer is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException(method + " " + path + ": HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The body is read in 4 KB chunks until end of stream and decoded as UTF-8 only at the
            // end, so a multi-byte character split across two chunks still decodes whole.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String result = bytes.toString("UTF-8");
            Log.d(TAG, method + " " + path + " -> " + result);
            return result;
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            // The connection is released on every path, success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
