/*
 * Login in steps: the region comes back from SelectCountry, onClick checks the inputs and starts
 * LOGIN under a loading dialog, and doInBackground signs in and, on a 200 with a result, fetches
 * friends and groups in the same background call. onSuccess then writes preferences, opens the
 * user store, saves the lists and restarts the splash; the fields carry phone, password and the
 * fetched lists between these steps.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.db.Friend;
import com.valvitix.fanggeaitetxl.db.Groups;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;
import com.valvitix.fanggeaitetxl.server.response.GetFriendsResponse;
import com.valvitix.fanggeaitetxl.server.response.GetGroupsResponse;
import com.valvitix.fanggeaitetxl.server.response.LoginResponse;
import com.valvitix.fanggeaitetxl.server.utils.NToast;
import com.valvitix.fanggeaitetxl.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in with region, phone and password. On success the user's friends and groups are fetched
 * into the local store, the session goes into "config" under the keys SplashActivity reads, and the
 * splash is started again to restore it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int LOGIN = 1;
    private static final int SELECT_COUNTRY = 2;
    private TextView mCountry;
    private TextView mCode;
    private EditText mPhone;
    private EditText mPassword;
    /**
     * Starts empty, so login is refused until a country is picked; onActivityResult then sets it
     * to the chosen dialing code.
     */
    private String region = "";
    private String phone;
    private String password;
    /**
     * Set in the background step and read in onSuccess; set only when the login itself succeeded.
     */
    private GetFriendsResponse friends;
    private GetGroupsResponse groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.login));
        mCountry = (TextView) findViewById(R.id.login_country);
        mCode = (TextView) findViewById(R.id.login_code);
        mPhone = (EditText) findViewById(R.id.login_phone);
        mPassword = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_region).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_region) {
            startActivityForResult(new Intent(this, SelectCountry.class), SELECT_COUNTRY);
            return;
        }
        phone = mPhone.getText().toString().trim();
        // The password is not trimmed, unlike the phone, so leading or trailing spaces count.
        password = mPassword.getText().toString();
        if (TextUtils.isEmpty(region) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            NToast.shortToast(mContext, R.string.login_empty);
            return;
        }
        LoadDialog.show(mContext);
        request(LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (not RESULT_OK or no data) leaves the previous region and labels as
        // they were.
        if (requestCode == SELECT_COUNTRY && resultCode == RESULT_OK && data != null) {
            region = data.getStringExtra("code");
            mCountry.setText(data.getStringExtra("country"));
            // The region is kept without a sign, e.g. "86" is shown as "+86".
            mCode.setText("+" + region);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        LoginResponse response = action.login(region, phone, password);
        // A non-200 code or a null result skips the extra fetches and is returned as is, for
        // onSuccess to report as a failed login.
        if (response.getCode() == 200 && response.getResult() != null) {
            // The friends and groups are asked for as the user just signed in; openDB then prefers
            // this g_ID to an incomplete earlier session's.
            SealUserInfoManager.g_ID = response.getResult().getId();
            SealUserInfoManager.g_token = response.getResult().getToken();
            friends = action.getFriends();
            groups = action.getGroups();
            // Either list failing fails the whole login with both codes in the message, e.g.
            // "friends 200, groups 500", instead of saving a session with a list missing.
            if (friends.getCode() != 200 || groups.getCode() != 200) {
                throw new HttpException("friends " + friends.getCode() + ", groups " + groups.getCode());
            }
        }
        return response;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed before any early return, so every outcome closes the dialog.
        LoadDialog.dismiss(mContext);
        LoginResponse response = (LoginResponse) result;
        if (response.getCode() != 200 || response.getResult() == null) {
            NToast.shortToast(mContext, R.string.login_fail);
            return;
        }
        LoginResponse.ResultEntity user = response.getResult();
        // commit writes synchronously, so every key is stored before openDB and the splash started
        // below run; the phone goes under both "loginphone" and "phone".
        getSharedPreferences("config", MODE_PRIVATE).edit()
                .putString("loginToken", user.getIm_token())
                .putString("MD5_token", user.getToken())
                .putString("userID", user.getId())
                .putString("loginphone", phone)
                .putString("phone", phone)
                .putString("region", region)
                .putString("loginpassword", password)
                .putString("is_chance", user.getIs_chance())
                .putString("loginnickname", user.getNickname())
                .putString("loginPortrait", user.getUri())
                .putString("loginSex", user.getSex())
                .putString("fgid", user.getFgid())
                .commit();
        // Runs before the lists are stored, with g_ID already set in doInBackground.
        SealUserInfoManager.getInstance().openDB();
        List<Friend> friendList = new ArrayList<>();
        // friends and groups are non-null here: this path needs a 200 login, and for that
        // doInBackground fetched both and checked their codes.
        for (GetFriendsResponse.ResultEntity friend : friends.getResult()) {
            friendList.add(friend.toFriend());
        }
        List<Groups> groupsList = new ArrayList<>();
        for (GetGroupsResponse.ResultEntity group : groups.getResult()) {
            groupsList.add(group.toGroups());
        }
        SealUserInfoManager.getInstance().setFriendsAndGroups(friendList, groupsList);
        // finish takes the login screen off the back stack, so back from later screens does not
        // return here.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        // Every failure shows the same message; state and result are not inspected.
        NToast.shortToast(mContext, R.string.login_no_server);
    }
}
