package com.galmelio.carwash.guaguaweb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * Shows a page's alert, confirm and prompt as native dialogs and keeps the last one shown, so
 * that it can be closed when the web view goes away.
 */
public class DialogHandler {

    public interface DialogResultListener {
        void gotResult(boolean confirm, String value);
    }

    private final Context context;
    private AlertDialog lastHandledDialog;

    public DialogHandler(Context context) {
        this.context = context;
    }

    /**
     * OK answers true; cancelling answers false; the back key answers true.
     */
    public void showAlert(String message, DialogResultListener callback) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(message);
        dlg.setCancelable(true);
        dlg.setPositiveButton(android.R.string.ok, new PositiveClickListener(this, callback));
        dlg.setOnCancelListener(new CancelDismissListener(this, callback));
        dlg.setOnKeyListener(new BackKeyPositiveListener(this, callback));
        lastHandledDialog = dlg.show();
    }

    /**
     * OK answers true; Cancel, cancelling and the back key answer false.
     */
    public void showConfirm(String message, DialogResultListener callback) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(message);
        dlg.setCancelable(true);
        dlg.setPositiveButton(android.R.string.ok, new PositiveDialogListener(this, callback));
        dlg.setNegativeButton(android.R.string.cancel, new NegativeClickListener(this, callback));
        dlg.setOnCancelListener(new NegativeCancelListener(this, callback));
        dlg.setOnKeyListener(new BackKeyNegativeListener(this, callback));
        lastHandledDialog = dlg.show();
    }

    /**
     * A text field holding defaultValue; OK answers true with its text, Cancel answers false.
     * The dialog can't be cancelled otherwise, so the page always gets an answer.
     */
    public void showPrompt(String message, String defaultValue, DialogResultListener callback) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(message);
        EditText input = new EditText(context);
        if (defaultValue != null) {
            input.setText(defaultValue);
        }
        dlg.setView(input);
        dlg.setCancelable(false);
        dlg.setPositiveButton(android.R.string.ok, new TextInputConfirmListener(this, input, callback));
        dlg.setNegativeButton(android.R.string.cancel, new NegativeDialogListener(this, callback));
        lastHandledDialog = dlg.show();
    }

    public void destroyLastDialog() {
        if (lastHandledDialog != null) {
            lastHandledDialog.cancel();
        }
    }
}
