/*
 * Base for screens under a shared head bar: onCreate installs layout_base and finds the head views
 * and the content container, and the overridden setContentView then inflates each subclass layout
 * into that container instead of replacing the window. Subclasses start background work with
 * request, which hands a request code and this activity to AsyncTaskManager as its OnDataListener;
 * doInBackground, onSuccess and onFailure are the callbacks subclasses override. Because the
 * fields are set in onCreate, subclasses must call super.onCreate before setContentView,
 * setTitle's head update or request.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.server.SealAction;
import com.valvitix.fanggeaitetxl.server.network.async.AsyncTaskManager;
import com.valvitix.fanggeaitetxl.server.network.async.OnDataListener;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;

/**
 * Screen with a head bar (left button, title, right button, right text) above the subclass's
 * layout, and the request plumbing of AsyncTaskManager. The left button finishes by default.
 */
public class BaseActivity extends Activity implements OnDataListener {

    protected SealAction action;
    protected Context mContext;
    protected TextView mHeadRightText;

    private View mHeadLayout;
    private Button mBtnLeft;
    private Button mBtnRight;
    private TextView mTitle;
    private ViewGroup mContentView;
    private AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout is in place before the subclass's onCreate goes on, so the head can be
        // changed before setContentView.
        super.setContentView(R.layout.layout_base);
        mContext = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealAction(mContext);

        mHeadLayout = findViewById(R.id.layout_head);
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mHeadRightText = (TextView) findViewById(R.id.text_right);
        mContentView = (ViewGroup) findViewById(R.id.layout_container);
        // Default back behavior; a subclass can replace this listener through getHeadLeftButton or
        // hide the button, as MainActivity does.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates the layout into the container under the head.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Each call adds one more child to the container instead of replacing earlier content, and
        // the head stays above it.
        LayoutInflater.from(this).inflate(layoutResID, mContentView, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mTitle is null until onCreate has found it; before that only the window title changes.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void setHeadVisibility(int visibility) {
        mHeadLayout.setVisibility(visibility);
    }

    public Button getHeadLeftButton() {
        return mBtnLeft;
    }

    public Button getHeadRightButton() {
        return mBtnRight;
    }

    /**
     * Same as request(requestCode, true).
     */
    public void request(int requestCode) {
        request(requestCode, true);
    }

    public void request(int requestCode, boolean checkNetwork) {
        mAsyncTaskManager.request(requestCode, checkNetwork, this);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // These defaults return null and ignore results, so a subclass that calls request has to
        // override them to do and handle its work.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
