/*
 * Shows a shared progress dialog with two optional message lines. Callers get it from
 * getInstance(), chain the setters and call show(), which applies the touch setting and fills the
 * lines once the layout exists. dismiss() clears the shared instance, so the next getInstance()
 * builds a fresh dialog with default settings.
 */
package com.galmelio.carwash.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldanex.god.R;

public class ProgressDialog extends AlertDialog {
    private static ProgressDialog sInstance;

    private TextView message1View;
    private TextView message2View;

    private CharSequence message1 = null;
    private CharSequence message2 = null;

    private boolean touchCanceled = false;

    public ProgressDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    /**
     * Returns the same dialog until dismiss() clears it or another screen asks for one. Each call
     * makes it non-cancelable again.
     */
    public static ProgressDialog getInstance( Context context ) {
        // The context is compared by identity, so only the same context object reuses the held
        // dialog.
        if( sInstance == null || sInstance.getOwnerActivity() != context )
            sInstance = new ProgressDialog(context);
        sInstance.setCancelable(false);
        sInstance.setCanceledOnTouchOutside(false);
        return sInstance;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Resets state for a caller still holding this reference, so a later show() without new
        // messages hides both lines.
        message1 = null;
        message2 = null;

        if( message1View != null )
            message1View.setVisibility(View.VISIBLE);

        if( message2View != null )
            message2View.setVisibility(View.VISIBLE);

        sInstance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);

        message1View = (TextView) findViewById(R.id.tv_message1);
        message2View = (TextView) findViewById(R.id.tv_message2);
    }

    @Deprecated
    @Override
    public void setMessage(CharSequence message) {
        // The text set here does not reach tv_message1 or tv_message2, since show() fills those
        // only from message1 and message2.
        super.setMessage(message);
    }

    public ProgressDialog setMessage1(CharSequence message) {
        message1 = message;
        return this;
    }

    public ProgressDialog setMessage2(CharSequence message) {
        // Stored as a String, so a null argument throws NullPointerException here.
        message2 = message.toString();
        return this;
    }

    public ProgressDialog setTouchCanceled( boolean canceled ) {
        touchCanceled = canceled;
        return this;
    }

    @Override
    public void show() {
        // Applied before showing, so this value overrides the false set in getInstance().
        setCanceledOnTouchOutside(touchCanceled);
        super.show();

        // The views exist only after super.show() has run onCreate. Null or empty text makes a
        // line INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if( message1View != null ) {
            if( message1 != null && !message1.equals("")) {
                message1View.setText(message1);
                message1View.setVisibility(View.VISIBLE);
            }
            else
                message1View.setVisibility(View.INVISIBLE);
        }

        if( message2View != null ) {
            if( message2 != null && !message2.equals("")) {
                message2View.setText(message2);
                message2View.setVisibility(View.VISIBLE);
            }
            else
                message2View.setVisibility(View.INVISIBLE);
        }
    }



}
