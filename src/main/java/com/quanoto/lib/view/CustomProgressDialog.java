/*
 * Shows a modal loading dialog whose image spins only while the dialog window has focus. show()
 * builds the dialog, then sets its message, cancel behaviour and cancel listener before showing
 * it. setMessage relies on the constructor having called setContentView first, since it looks the
 * text view up in that layout.
 */
package com.quanoto.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.lib.jinmanager.R;

/** A small "loading" dialog: a turning image and an optional message. */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.customprogressdialog);
        // Touches outside never dismiss the dialog; whether the back key cancels it is left to
        // setCancelable in show().
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog show(Context context, String message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    private void setMessage(String message) {
        TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        msg.setText(message);
        // A null or empty message hides the text view, so only the image remains.
        msg.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation starts when focus is gained and is cleared when it is lost, so it does not
        // run behind another window.
        ImageView image = (ImageView) findViewById(R.id.loadingImageView);
        if (hasFocus) {
            image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading));
        } else {
            image.clearAnimation();
        }
    }
}
