/*
 * Shows UpdateAlertDialog on a plain activity with four texts and records every index passed to
 * its listener in picked. The test checks that the texts land in the title, message and two button
 * views, and that either button closes the dialog and reports its choice.
 */
package com.valvitix.fanggeaitetxl.model;

import android.app.Activity;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateAlertDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> picked = new ArrayList<>();

    private UpdateAlertDialog show() {
        // The arguments are title, message, left label and right label, in that order. The
        // listener is attached before show().
        UpdateAlertDialog dialog = UpdateAlertDialog.newInstance(activity, "New version", "Update now?", "Later", "Update")
                .setOptionsPopupDialogListener(new UpdateAlertDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        picked.add(which);
                    }
                });
        dialog.show();
        return dialog;
    }

    private static String text(UpdateAlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextsAndReportsTheTappedButton() {
        UpdateAlertDialog dialog = show();
        assertEquals(Arrays.asList("New version", "Update now?", "Later", "Update"), Arrays.asList(
                text(dialog, R.id.update_title), text(dialog, R.id.update_message),
                text(dialog, R.id.update_leftButton), text(dialog, R.id.update_rightButton)));
        dialog.findViewById(R.id.update_leftButton).performClick();
        assertFalse(dialog.isShowing());

        // A new dialog is shown because the first one was dismissed by its button.
        dialog = show();
        dialog.findViewById(R.id.update_rightButton).performClick();
        assertFalse(dialog.isShowing());
        // The left button reports 1 and the right button 2, recorded in tap order.
        assertEquals(Arrays.asList(1, 2), picked);
    }
}
