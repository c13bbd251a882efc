/*
 * Builds a modal message dialog with up to two buttons. InformationDialogBuilder collects text and
 * click listeners in Params. Its show() creates the dialog, copies Params into the dialog's
 * DialogContent and then shows it. Showing runs onCreate, which inflates the layout, binds the
 * three TextViews into DialogContent and calls apply() to fill or hide them. Params must be copied
 * before dialog.show(), because onCreate reads DialogContent while that show runs.
 */
package com.galmelio.carwash.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldanex.god.R;

public class InformationDialog extends Dialog {
    /**
     * Created in the constructor so the builder can fill it before onCreate binds its views.
     */
    private DialogContent content = null;

    protected InformationDialog(Context context) {
        super(context, R.style.common_dialog);

        content = new DialogContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_dialog);

        content.contentView = (TextView) findViewById(R.id.tv_message);
        content.commitView = (TextView) findViewById(R.id.tv_commit);
        content.cancelView = (TextView) findViewById(R.id.tv_cancel);
        // Runs after all three views are looked up. apply() skips any view that is null, so a
        // layout without one of these ids leaves that part unset.
        content.apply();

    }

    private class DialogContent {
        public String message = "";
        public String commitText = "";
        public String cancelText = "";
        private TextView contentView;
        private TextView commitView;
        private TextView cancelView;

        public View.OnClickListener commitListener = null;
        public View.OnClickListener cancelListener = null;

        /**
         * A null or empty message hides the message view with GONE. Each button is shown only when
         * its text is non-empty and its listener is non-null; a commit text with no listener, for
         * example, hides the commit button. Clicking does not dismiss the dialog here, so the
         * listener must do that if needed.
         */
        private void apply() {
            if( contentView != null ) {
                if( message != null && !message.equalsIgnoreCase("") )
                    contentView.setText(message);
                else
                    contentView.setVisibility(View.GONE);
            }

            if ( commitView != null ) {
                if( commitText != null && !commitText.equalsIgnoreCase("") && commitListener != null ) {
                    commitView.setVisibility(View.VISIBLE);
                    commitView.setText(commitText);
                    commitView.setOnClickListener(commitListener);
                }
                else
                    commitView.setVisibility(View.GONE);
            }

            if( cancelView != null ) {
                if( cancelText != null && !cancelText.equalsIgnoreCase("") && cancelListener != null  ) {
                    cancelView.setVisibility(View.VISIBLE);
                    cancelView.setText(cancelText);
                    cancelView.setOnClickListener(cancelListener);
                }
                else
                    cancelView.setVisibility(View.GONE);
            }
        }
    }

    static public class InformationDialogBuilder {
        private Params params = null;

        public InformationDialogBuilder(Context context) {
            params = new Params(context);
        }
        public InformationDialogBuilder setContent(String txt) {
            params.message = txt;
            return this;
        }

        /**
         * The left button feeds the commit fields, while setRightButton and setCancelOnClickEvent
         * feed the cancel fields.
         */
        public InformationDialogBuilder setLeftButton(String txt) {
            params.commitText = txt;
            return this;
        }

        public InformationDialogBuilder setLBOnClickEvent(View.OnClickListener event) {
            params.commitListener = event;
            return this;
        }

        public InformationDialogBuilder setRightButton(String txt) {
            params.cancelText = txt;
            return this;
        }

        public InformationDialogBuilder setCancelOnClickEvent(View.OnClickListener event) {
            params.cancelListener = event;
            return this;
        }

        /**
         * The dialog is cancelable once this returns, so the back key can close it. Calling show()
         * again builds a new dialog from the same Params.
         */
        public InformationDialog show() {
            InformationDialog dialog = new InformationDialog(params.context);
            dialog.setCancelable(false);
            params.apply(dialog.content);
            dialog.show();
            dialog.setCancelable(true);
            return dialog;
        }

        private static class Params {
            /**
             * Defaults are empty text and null listeners, so apply() hides any part never set on
             * the builder.
             */
            public String message = "";
            public String commitText = "";
            public String cancelText = "";
            public View.OnClickListener commitListener = null;
            public View.OnClickListener cancelListener = null;
            public Context context = null;

            public Params(Context context) {
                this.context = context;
            }
            public void apply(DialogContent content) {
                content.message = message;
                content.commitText = commitText;
                content.cancelText = cancelText;
                content.commitListener = commitListener;
                content.cancelListener = cancelListener;
            }
        }


    }

}
