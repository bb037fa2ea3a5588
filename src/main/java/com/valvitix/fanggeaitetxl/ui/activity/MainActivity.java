/*
 * Home screen: onCreate hides the head's left button, turns the right one into "+", fills the FGID
 * and language values from static state, and sends every row and the "+" through one onClick
 * switch. Two rows are started for a result: the FGID editor answers with code 88 and the new
 * FGID, and the language picker answers with RESULT_OK and a language that is broadcast and shown.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;

import java.util.Locale;

/**
 * Home screen of the signed-in user: one row per screen, and "+" in the head for the pop-up menu.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int SET_FGID = 1;
    private static final int SELECT_LANGUAGE = 2;
    private TextView mFgid;
    private TextView mLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));
        getHeadLeftButton().setVisibility(View.GONE);
        getHeadRightButton().setVisibility(View.VISIBLE);
        getHeadRightButton().setText("+");
        getHeadRightButton().setOnClickListener(this);
        mFgid = (TextView) findViewById(R.id.main_fgid_value);
        mLanguage = (TextView) findViewById(R.id.main_language_value);
        // Read once here; later changes reach these labels only through onActivityResult.
        mFgid.setText(SealUserInfoManager.g_fgid);
        mLanguage.setText(App.LANGUAGE);
        findViewById(R.id.main_collection).setOnClickListener(this);
        findViewById(R.id.main_nearby).setOnClickListener(this);
        findViewById(R.id.main_fgid).setOnClickListener(this);
        findViewById(R.id.main_language).setOnClickListener(this);
        findViewById(R.id.main_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_collection:
                startActivity(new Intent(this, CollectionActivity.class));
                break;
            case R.id.main_nearby:
                startActivity(new Intent(this, RoundMapActivity.class));
                break;
            case R.id.main_fgid:
                startActivityForResult(new Intent(this, SetFGIDActivity.class), SET_FGID);
                break;
            case R.id.main_language:
                startActivityForResult(new Intent(this, SelectLanguage.class), SELECT_LANGUAGE);
                break;
            case R.id.main_guide:
                Intent intent = new Intent(this, GuideActivity.class);
                // Build.MANUFACTURER is lower-cased in the root locale, so matching does not
                // depend on the device language.
                intent.putExtra("brand", guideBrand(Build.MANUFACTURER.toLowerCase(Locale.ROOT)));
                startActivity(intent);
                break;
            // The "+" head button has no case of its own, so its clicks land here and open the top
            // menu.
            default:
                startActivity(new Intent(this, TopSelectAcitvity.class));
                break;
        }
    }

    /** GuideActivity's key for the maker: the one its name contains, "hw" for Huawei, else "other". */
    private static String guideBrand(String maker) {
        // Checked in this order and the first substring match wins; e.g. "samsung" returns
        // "samsung", and a string containing "hw" returns "hw" at once.
        for (String key : new String[]{"xiaomi", "vivo", "samsung", "oppo", "hw"}) {
            if (maker.contains(key)) {
                return key;
            }
        }
        // A string with none of the keys but with "huawei" also maps to "hw"; any other string, an
        // empty one included, gives "other".
        return maker.contains("huawei") ? "hw" : "other";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 88 from SetFGIDActivity updates the label; any other code leaves it
        // unchanged.
        if (requestCode == SET_FGID && resultCode == 88) {
            mFgid.setText(data.getStringExtra("FGID"));
        } else if (requestCode == SELECT_LANGUAGE && resultCode == RESULT_OK) {
            String language = data.getStringExtra("language");
            // Listeners for App.ACTION_LANGUAGE get the raw value, while the label shows the text
            // App.get_wenzi returns for it.
            sendBroadcast(new Intent(App.ACTION_LANGUAGE).putExtra("language", language));
            mLanguage.setText(App.get_wenzi(language));
        }
    }
}
