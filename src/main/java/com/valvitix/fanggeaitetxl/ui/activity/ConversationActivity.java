/*
 * Chat screen on BaseActivity; all of its content comes from the conversation layout.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.os.Bundle;

import com.valvitix.fanggeaitetxl.R;

/**
 * The chat that rong://<package>/conversation/<type>?targetId=..&title=.. opens: the IM kit's
 * conversation fragment under a head titled from "title".
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        // getData is dereferenced, so this screen has to be started with a URI, not a plain
        // explicit intent.
        setTitle(getIntent().getData().getQueryParameter("title"));
    }
}
