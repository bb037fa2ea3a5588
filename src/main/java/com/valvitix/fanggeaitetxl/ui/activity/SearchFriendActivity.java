/*
 * Search screen: onClick checks the trimmed FGID and keeps it in a field, the SEARCH request's
 * background step sends it through action.searchFriend, and onSuccess turns the response into a
 * Friend handed to UserDetailActivity as the "friend" extra.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;
import com.valvitix.fanggeaitetxl.server.response.SearchFriendResponse;
import com.valvitix.fanggeaitetxl.server.utils.NToast;
import com.valvitix.fanggeaitetxl.server.widget.LoadDialog;

/**
 * Finds the user who holds an FGID on the server and opens the user's details.
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

    private static final int SEARCH = 1;
    private EditText mFgid;
    /**
     * Set on the UI thread before request and read by doInBackground, so it has to be assigned
     * before each request starts.
     */
    private String fgid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        setTitle(getString(R.string.search_friend));
        mFgid = (EditText) findViewById(R.id.search_fgid);
        findViewById(R.id.search_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        fgid = mFgid.getText().toString().trim();
        if (TextUtils.isEmpty(fgid)) {
            NToast.shortToast(mContext, R.string.name_is_null);
            return;
        }
        LoadDialog.show(mContext);
        request(SEARCH);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        return action.searchFriend(fgid);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.dismiss(mContext);
        SearchFriendResponse response = (SearchFriendResponse) result;
        // A 200 with a null result counts as no user found, the same as a non-200 code.
        if (response.getCode() != 200 || response.getResult() == null) {
            NToast.shortToast(mContext, R.string.search_no_user);
            return;
        }
        // This screen stays open, so back returns here to search again.
        startActivity(new Intent(this, UserDetailActivity.class).putExtra("friend", response.getResult().toFriend()));
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        // Every failure shares the login screen's no-server message.
        NToast.shortToast(mContext, R.string.login_no_server);
    }
}
