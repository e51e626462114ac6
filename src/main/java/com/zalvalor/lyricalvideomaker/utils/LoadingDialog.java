/*
 * Dialog subclass built only through the static show. show makes a titleless window whose only
 * content is a ProgressBar, applies the cancel settings and listener, shows the dialog and returns
 * it; the private constructor keeps callers from skipping that setup. dismiss pairs with show and
 * does nothing for null or an already hidden dialog.
 */
package com.zalvalor.lyricalvideomaker.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A plain dialog holding a spinner while a request runs.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog show(Context context, boolean indeterminate, boolean cancelable,
                                     boolean cancelOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        // requestWindowFeature has to come before setContentView, which Android requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        dialog.setContentView(progressBar);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static void dismiss(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
