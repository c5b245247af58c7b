package com.ixdelix.other;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The one busy indicator of the app: a small dialog with a spinning progress bar. Showing it again
 * replaces the one on screen; hiding it when none is shown does nothing.
 */
public class ProgressDialog {
    private static Dialog dialog;

    public static void showDialog(Context context) {
        hideDialog();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
