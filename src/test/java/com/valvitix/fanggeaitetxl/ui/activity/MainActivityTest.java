/*
 * A Robolectric test for MainActivity's rows. Each click must start the right screen. The values
 * shown come from the SealUserInfoManager and App globals, and the results fed back must update
 * the labels.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the text of a TextView by id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view and asserts the class of the activity it started, then returns that intent for
     * result checks.
     */
    private static Intent tap(Activity a, int id, Class<?> screen) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachRowOpensItsScreenAndShowsResults() {
        // Both globals are set before the activity is built, since the labels must show them right
        // after setup.
        SealUserInfoManager.g_fgid = "abc1";
        App.LANGUAGE = "English";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("abc1", text(main, R.id.main_fgid_value));
        assertEquals("English", text(main, R.id.main_language_value));
        tap(main, R.id.main_collection, CollectionActivity.class);
        tap(main, R.id.main_nearby, RoundMapActivity.class);
        tap(main, R.id.btn_right, TopSelectAcitvity.class);
        assertEquals("other", tap(main, R.id.main_guide, GuideActivity.class).getStringExtra("brand"));
        // With manufacturer "HUAWEI" the guide gets brand "hw". Before this change the brand is
        // "other".
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals("hw", tap(main, R.id.main_guide, GuideActivity.class).getStringExtra("brand"));

        Intent fgid = tap(main, R.id.main_fgid, SetFGIDActivity.class);
        // The FGID screen's result comes back with result code 88 and the new id must replace the
        // label.
        shadowOf(main).receiveResult(fgid, 88, new Intent().putExtra("FGID", "new_id1"));
        assertEquals("new_id1", text(main, R.id.main_fgid_value));

        Intent language = tap(main, R.id.main_language, SelectLanguage.class);
        shadowOf(main).receiveResult(language, Activity.RESULT_OK, new Intent().putExtra("language", "zh_TW"));
        // Idling the main looper lets the work after the language result finish before the
        // preference and label are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zh_TW", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("language", ""));
        assertEquals("繁體中文(台灣)", text(main, R.id.main_language_value));
    }
}
