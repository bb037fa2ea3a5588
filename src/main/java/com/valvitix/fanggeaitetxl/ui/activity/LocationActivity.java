/*
 * Reuses the location row provider outside a list: it builds the row view, binds it to the
 * parceled content and message, and makes that view the whole screen.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valvitix.fanggeaitetxl.message.FGLocalMessage;
import com.valvitix.fanggeaitetxl.message.provider.FGLocalMessageItemProvider;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

/**
 * Opened by a location row's click (action openlocal): shows the "FGLocalMessage" extra's name,
 * address and picture as its row does, in the row's own views.
 */
public class LocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FGLocalMessageItemProvider provider = new FGLocalMessageItemProvider();
        View view = provider.newView(this, null);
        FGLocalMessage content = getIntent().getParcelableExtra("FGLocalMessage");
        Message message = getIntent().getParcelableExtra("Message");
        // Position 0 is passed because there is no list; the Message is wrapped with
        // UIMessage.obtain because bindView takes that model.
        provider.bindView(view, 0, content, UIMessage.obtain(message));
        setContentView(view);
    }
}
