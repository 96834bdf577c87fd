package com.quavevik.highlightslibraryglobal.util;

import android.app.Activity;
import android.app.Dialog;

public class DialogDismisser {

    /**
     * Dismisses the dialog only while it is showing and its activity is still alive. A dialog
     * whose window is already detached is ignored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // The owner is null unless setOwnerActivity was called. Only the showing check then
        // applies.
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
