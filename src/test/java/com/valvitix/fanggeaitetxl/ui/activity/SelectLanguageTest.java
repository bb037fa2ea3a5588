/*
 * Checks the language picker. Four rows are shown, the current language from App.LANGUAGE is
 * marked, a tap moves the mark, and lin_save returns the chosen locale code as the "language"
 * extra with RESULT_OK. rows renders each row through the adapter and appends "*" where the mark
 * view is visible, so one list compares both the labels and the mark.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTest {

    @Before
    public void english() {
        // App.LANGUAGE is static and decides the initially marked row, so each test starts from
        // English.
        App.LANGUAGE = "English";
    }

    private static SelectLanguage open() {
        return Robolectric.buildActivity(SelectLanguage.class).setup().get();
    }

    /** The rows as shown, the marked one with a "*". */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.list_language);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.item_language_name)).getText()
                    + (row.findViewById(R.id.item_language_mark).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return rows;
    }

    @Test
    public void pickHongKongChineseAndSave() {
        SelectLanguage a = open();
        // English carries the mark because of the @Before setting.
        assertEquals(Arrays.asList("简体中文", "繁體中文(台灣)", "繁體中文(香港)", "English*"), rows(a));
        ListView list = a.findViewById(R.id.list_language);
        // Position 2 is the Hong Kong entry, and the tap moves the mark there before saving.
        list.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("简体中文", "繁體中文(台灣)", "繁體中文(香港)*", "English"), rows(a));
        a.findViewById(R.id.lin_save).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Saving after that tap returns "zh_HK".
        assertEquals("zh_HK", shadowOf(a).getResultIntent().getStringExtra("language"));
    }

    @Test
    public void saveWithoutATapOrCancelGivesNoResult() {
        // Save pressed without a tap gives no RESULT_OK, and cancel gives none even after a tap on
        // row 0. Both still finish the screen.
        for (int button : new int[]{R.id.lin_save, R.id.lin_cancel}) {
            SelectLanguage a = open();
            if (button == R.id.lin_cancel) ((ListView) a.findViewById(R.id.list_language)).performItemClick(null, 0, 0);
            a.findViewById(button).performClick();
            assertTrue(a.isFinishing());
            assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        }
    }
}
