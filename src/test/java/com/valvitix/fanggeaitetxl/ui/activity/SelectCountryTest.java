/*
 * Checks the country picker: the full list, the second list shown while filtering, and the result
 * the activity returns on a pick. rows renders every adapter position into "name +code" strings
 * that the tests compare. assertPicked checks that the activity finished with RESULT_OK and the
 * "country" and "code" extras. Each test builds its own activity, so a pick in one test never
 * leaks into another.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;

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
public class SelectCountryTest {

    /**
     * Calling getView with a null convertView inflates a fresh row for each position, so every row
     * is read from the adapter even when it is off screen. The helper works for either list.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The code view holds the "+" prefix, so a row reads like "Angola +244".
            rows.add(((TextView) row.findViewById(R.id.item_country_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_country_code)).getText());
        }
        return rows;
    }

    private static void assertPicked(Activity a, String country, String code) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(country, shadowOf(a).getResultIntent().getStringExtra("country"));
        assertEquals(code, shadowOf(a).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void tapTheThirdCountry() {
        SelectCountry a = Robolectric.buildActivity(SelectCountry.class).setup().get();
        ListView all = a.findViewById(R.id.list_search);
        List<String> rows = rows(all);
        // There are 190 countries, with Angola first and Zambia last.
        assertEquals(190, rows.size());
        assertEquals("Angola +244", rows.get(0));
        assertEquals("Zambia +260", rows.get(189));
        // Position 2 is Albania. The returned code is "355", without the "+" shown in the row.
        all.performItemClick(null, 2, 2);
        assertPicked(a, a.getString(R.string.Albania), "355");
    }

    @Test
    public void eachCountryGetsItsOwnCode() {
        SelectCountry a = Robolectric.buildActivity(SelectCountry.class).setup().get();
        // Codes of one, three and four digits, such as +7, +996 and +1473, must each stay attached
        // to their own country.
        assertTrue(rows(a.findViewById(R.id.list_search)).containsAll(Arrays.asList("Kazakhstan +7",
                "Kyrgyzstan +996", "Grenada +1473", "Trinidad and Tobago +1868",
                "Dominican Republic +1809", "Eastern Samoa +1684", "Ghana +233")));
        // Clicking lin_search enters search mode. The lower-case "uzbek" still finds Uzbekistan,
        // and it is the only match, at position 0 of the search list.
        a.findViewById(R.id.lin_search).performClick();
        ((EditText) a.findViewById(R.id.edit_txt)).setText("uzbek");
        ((ListView) a.findViewById(R.id.list_search_1)).performItemClick(null, 0, 0);
        assertPicked(a, a.getString(R.string.Uzbekistan), "998");
    }

    @Test
    public void searchClearAndBack() {
        SelectCountry a = Robolectric.buildActivity(SelectCountry.class).setup().get();
        ListView all = a.findViewById(R.id.list_search);
        ListView found = a.findViewById(R.id.list_search_1);
        EditText text = a.findViewById(R.id.edit_txt);
        // Search mode must be on before typing, or the filtered list is not the one shown.
        a.findViewById(R.id.lin_search).performClick();
        text.setText("an");
        List<String> matches = new ArrayList<>();
        // The expected matches are the full-list rows whose name, cut before the last " +",
        // contains "an" in lower case. The search list must show exactly these, in the same order.
        for (String row : rows(all)) {
            if (row.substring(0, row.lastIndexOf(" +")).toLowerCase().contains("an")) matches.add(row);
        }
        assertEquals(matches, rows(found));
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, all.getVisibility());

        // Clearing the text swaps the two lists' visibility back.
        text.setText("");
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, found.getVisibility());
        // "AN" gives the same matches as "an", so matching ignores case.
        text.setText("AN");
        assertEquals(matches, rows(found));
        // The last match is split at its last " +" and "+". For example, "Zambia +260" would give
        // the country "Zambia" and the code "260".
        String last = matches.get(matches.size() - 1);
        found.performItemClick(null, matches.size() - 1, 0);
        assertPicked(a, last.substring(0, last.lastIndexOf(" +")), last.substring(last.lastIndexOf('+') + 1));

        // A fresh picker left through reg_login finishes without RESULT_OK.
        SelectCountry back = Robolectric.buildActivity(SelectCountry.class).setup().get();
        back.findViewById(R.id.reg_login).performClick();
        assertTrue(back.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
    }
}
