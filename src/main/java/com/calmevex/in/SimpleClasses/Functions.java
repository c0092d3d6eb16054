/*
 * Keeps one loader dialog in a static field: Show_loader makes, configures and shows a new spinner
 * dialog, and cancel_loader cancels whichever dialog was shown last.
 */
package com.calmevex.in.SimpleClasses;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class Functions {
    private static Dialog dialog;

    /**
     * Shows a modal loader until cancel_loader is called.
     */
    public static void Show_loader(Context context, boolean outside_touch, boolean cancelable) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(outside_touch);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void cancel_loader() {
        // The field is null until the first Show_loader, so a cancel before that does nothing.
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
