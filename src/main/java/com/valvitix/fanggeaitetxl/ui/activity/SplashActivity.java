/*
 * Splash screen that picks the next screen from a saved session. When "config" holds a loginToken,
 * it copies the stored profile fields into SealUserInfoManager's static fields and updates the
 * first-launch flag. If all seven required fields are non-empty, it starts the RongIM connection
 * and opens MainActivity. In every other case it opens LoginActivity. Each path waits 800 ms, and
 * the splash finishes itself when it leaves.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealAppContext;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;

import io.rong.imkit.RongIM;

/**
 * 启动页界面
 */
public class SplashActivity extends Activity {
    private Context context;
    /**
     * Created on the main thread, so the delayed navigation runs there.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        context = this;

        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // A non-empty loginToken marks a saved session; the same token is passed to
        // RongIM.connect.
        String cacheToken = sp.getString("loginToken", "");
        if (!TextUtils.isEmpty(cacheToken)) {
            String phone_id=sp.getString("loginphone","");
            String password=sp.getString("loginpassword","");
            String region=sp.getString("region","");
            String userId=sp.getString("userID","");
            String nickName=sp.getString("loginnickname","");
            String portraitUri=sp.getString("loginPortrait","");
            String MD5_Token=sp.getString("MD5_token","");
            String firstInto=sp.getString("FG_FIRST_INTO","");
            String sex=sp.getString("loginSex","");
            String fgid=sp.getString("fgid","");
            String is_chance=sp.getString("is_chance","");
            String num=sp.getString("FG_RED_NUM","");
            String phone=sp.getString("phone","");
            // BIND defaults to "0"; every other key defaults to "".
            String bind=sp.getString("BIND", "0");

            SealUserInfoManager.g_portraitUri=portraitUri;
            SealUserInfoManager.g_nickname=nickName;
            SealUserInfoManager.g_password=password;
            SealUserInfoManager.g_phone=phone_id;
            SealUserInfoManager.phone=phone;
            SealUserInfoManager.g_region=region;
            SealUserInfoManager.g_ID=userId;
            SealUserInfoManager.g_token=MD5_Token;
            SealUserInfoManager.RY_token=cacheToken;
            SealUserInfoManager.g_fgid=fgid;
            SealUserInfoManager.g_is_chance=is_chance;
            SealUserInfoManager.bind=bind;
            SealUserInfoManager.g_Sex=sex;
            // An empty stored sex is replaced by a fixed default value.
            if(sex==null||sex.isEmpty()) {
                SealUserInfoManager.g_Sex="男";
            }
            // FG_RED_NUM is parsed as an integer, e.g. "3" gives 3; an empty value gives 0.
            if(num==null||num.isEmpty()){
                SealUserInfoManager.g_num_red=0;
            }
            else {
                SealUserInfoManager.g_num_red = Integer.parseInt(num);
            }
            SharedPreferences.Editor editor=sp.edit();
            // On the first launch with a session the key is absent, so FG_firstInto is true and
            // "true" is saved. Next time "true" is non-empty, so it turns false and "false" is
            // saved from then on.
            if(firstInto==null||firstInto.isEmpty()){
                SealUserInfoManager.FG_firstInto=true;
                editor.putString("FG_FIRST_INTO","true");
            }
            else{
                SealUserInfoManager.FG_firstInto=false;
                editor.putString("FG_FIRST_INTO","false");
            }
            editor.apply();

            // All seven of these must be non-empty to skip login; nickname, portrait, fgid, sex,
            // red count and bind may be empty. A session with a token but no "phone" still goes to
            // login.
            if (("".equals(MD5_Token))||("".equals(userId))||("".equals(phone_id))||("".equals(region))
                    ||("".equals(password))||("".equals(is_chance))||("".equals(phone))) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToLogin();
                    }
                }, 800);
            }
            else {
                // The connection starts at once, so it proceeds during the 800 ms delay; results
                // go to the callback from SealAppContext.
                RongIM.connect(cacheToken, SealAppContext.getInstance().getConnectCallback());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                }, 800);
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToLogin();
                }
            },800);
        }
    }

    private void goToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash, so Back from the next screen does not return here.
        finish();
    }

    private void goToLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
