/*
 * Inflates the log-out row and wires its exit button. A tap builds a confirmation message that
 * includes mTel and shows it through DialogHelper. Confirming dismisses that dialog and then calls
 * the listener, if one was given.
 */
package com.quanoto.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.util.DialogHelper;

/**
 * The log-out row: its button asks to confirm logging out of the account tel, then tells the
 * listener.
 */
public class MyinfoExitLoginVu extends Vu {

    public interface OnExitLoginListener {
        void onExitLogin();
    }

    private Context mContext;
    private String mTel;
    private OnExitLoginListener mListener;
    private Dialog mDialog;

    public MyinfoExitLoginVu(Context context, String tel, OnExitLoginListener listener) {
        mContext = context;
        mTel = tel;
        mListener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        View v = inflater.inflate(R.layout.myinfo_item_exit, parent, false);
        v.findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is the exit string followed by mTel in full-width parentheses and a
                // full-width question mark.
                String message = mContext.getString(R.string.personal_information_exit) + "（" + mTel + "）？";
                // The cast needs the context given to the constructor to be an Activity, or it
                // throws ClassCastException. The dialog is kept in mDialog so the confirm handler
                // can dismiss it.
                mDialog = DialogHelper.show((Activity) mContext, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means the dialog is gone before the listener acts on
                        // the log-out.
                        mDialog.dismiss();
                        if (mListener != null) {
                            mListener.onExitLogin();
                        }
                    }
                });
            }
        });
        return v;
    }
}
