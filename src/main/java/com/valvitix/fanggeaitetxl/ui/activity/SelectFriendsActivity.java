package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SelectFriendsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("SelectFriendsActivity");
        setContentView(textView);
    }
}
