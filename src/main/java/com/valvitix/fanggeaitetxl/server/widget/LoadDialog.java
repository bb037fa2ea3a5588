/*
 * Keeps one ProgressDialog in static fields together with the context that showed it. show
 * replaces a dialog from any other context, dismiss acts only when the context matches, and both
 * paths end in close, which clears the two fields together.
 */
package com.valvitix.fanggeaitetxl.server.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, tied to the activity that showed it.
 */
public class LoadDialog {

    private static ProgressDialog loadDialog;
    private static Context loadContext;

    /**
     * Shows only over a non-finishing activity; a dialog left by another activity is closed first.
     */
    public static void show(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (loadDialog != null) {
            // Same activity and still visible: a repeated show does nothing, so repeated calls
            // don't stack dialogs.
            if (loadContext == context && loadDialog.isShowing()) {
                return;
            }
            close();
        }
        loadDialog = new ProgressDialog(context);
        loadDialog.setCanceledOnTouchOutside(false);
        loadContext = context;
        loadDialog.show();
    }

    /**
     * Closes the dialog shown for this context, if any.
     */
    public static void dismiss(Context context) {
        if (loadDialog == null || loadContext != context) {
            return;
        }
        close();
    }

    private static void close() {
        try {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        } catch (RuntimeException e) {
            // The owning window is already gone.
        }
        // Cleared even when dismiss threw, so the next show always starts from empty fields.
        loadDialog = null;
        loadContext = null;
    }
}
