/*
 * Lets the user change their FGID and reports the new value back to the caller. onCreate fills the
 * field from the "config" preferences. onClick trims and checks the input, then calls request with
 * UPDATE_FGID. doInBackground sends newFGID through action.setFgid. onSuccess or onFailure handles
 * the reply and always dismisses the loading dialog shown in onClick. On success the value is
 * written to both preferences and SealUserInfoManager, which SplashActivity reads back on the next
 * launch.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;
import com.valvitix.fanggeaitetxl.server.response.SetNameResponse;
import com.valvitix.fanggeaitetxl.server.utils.NToast;
import com.valvitix.fanggeaitetxl.server.widget.ClearWriteEditText;
import com.valvitix.fanggeaitetxl.server.widget.LoadDialog;

public class SetFGIDActivity extends BaseActivity implements View.OnClickListener {

    private ClearWriteEditText mFGIDEditText;
    private static final int UPDATE_FGID = 7;
    /**
     * Written by onClick before request is called, then read by doInBackground and onSuccess, so
     * it must not change while a request is running.
     */
    private String newFGID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_fgid);
        setTitle(getString(R.string.update_fgid));
        getHeadRightButton().setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(getString(R.string.confirm));
        mHeadRightText.setOnClickListener(this);

        mFGIDEditText = (ClearWriteEditText) findViewById(R.id.update_fgid);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        mFGIDEditText.setText(sp.getString("fgid",""));
        // Puts the cursor after the current value so the user can edit at its end.
        mFGIDEditText.setSelection(sp.getString("fgid","").length());
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.setFgid(newFGID);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        SetNameResponse sRes = (SetNameResponse) result;
        // Stores the new fgid and is_chance "1" both in preferences and in the SealUserInfoManager
        // statics, so the running app and the next launch see the same values.
        if (sRes.getCode()==200) {
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            sp.edit().putString("fgid", newFGID).apply();
            SealUserInfoManager.g_is_chance = "1";
            sp.edit().putString("is_chance", "1").apply();

            SealUserInfoManager.g_fgid = newFGID;
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, R.string.update_success);
            Intent intent =new Intent();
            intent.putExtra("FGID",newFGID);
            // The caller gets result code 88 with the new value under the "FGID" extra.
            setResult(88,intent);
            finish();
        } else if (sRes.getCode()==600) {
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, R.string.fgid_is_repeat);
        } else {
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, R.string.update_failure);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        newFGID = mFGIDEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(newFGID)) {
            // Becomes true when the input has at least one ASCII letter, underscore or hyphen.
            boolean is_zifu=false;
            for(int i=0;i<newFGID.length();i++){
                char c=newFGID.charAt(i);
               // Characters strictly between '@' and '[' are 'A' to 'Z'; the next test covers 'a'
               // to 'z'. For example, "12345" fails every test and is rejected, while "ab12"
               // passes at 'a'.
               if(c>'@'&&c<'['){
                    is_zifu=true;
                    break;
               }
                if(c>'`'&&c<'{'){
                    is_zifu=true;
                    break;
                }
            }
            is_zifu|=newFGID.contains("_");
            is_zifu|=newFGID.contains("-");

            // An unchanged value closes the screen without a request, even if it would fail the
            // letter check.
            if(newFGID.equals(SealUserInfoManager.g_fgid)){
                finish();
                return;
            }
            if(is_zifu) {
                // The dialog is shown before the request, and every reply path dismisses it.
                LoadDialog.show(mContext);
                request(UPDATE_FGID, true);
            }else{
                NToast.shortToast(this, R.string.need_contains_zifu);
            }
        } else{
            NToast.shortToast(mContext, R.string.name_is_null);
            mFGIDEditText.setShakeAnimation();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        NToast.shortToast(mContext, R.string.update_failure);
        super.onFailure(requestCode, state, result);
    }

}
