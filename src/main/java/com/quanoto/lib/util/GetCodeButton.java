package com.quanoto.lib.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quanoto.lib.jinmanager.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A "get SMS code" button. start() asks the server to text a 4-character code to the phone and
 * keeps the code the server returns (the screens check the typed code against getVcode()); the
 * button is disabled for 60 seconds and counts down.
 */
public class GetCodeButton {
    private static final String ACTION_GET_SMS_CODE = "/sms/code";
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private Context mContext;
    private Button mButton;
    private String mTelephone;
    private String mSentToast;
    private String mVcode;
    private CountDownTimer mTimer;

    /** A click on the button sends the code again; sentToast (if not empty) is shown when sent. */
    public GetCodeButton(Context context, Button button, String telephone, String sentToast) {
        mContext = context;
        mButton = button;
        mTelephone = telephone;
        mSentToast = sentToast;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    /** The caller's onClick handles clicks on the button (it calls start() itself). */
    public GetCodeButton(Context context, Button button, String telephone, View.OnClickListener onClick) {
        mContext = context;
        mButton = button;
        mTelephone = telephone;
        button.setOnClickListener(onClick);
    }

    public void setTelephone(String telephone) {
        mTelephone = telephone;
    }

    /** The last code the server sent, or null before one arrives. */
    public String getVcode() {
        return mVcode;
    }

    public void start() {
        mButton.setEnabled(false);
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mButton.setText(mContext.getString(R.string.re_acquisition) + "(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                mButton.setEnabled(true);
                mButton.setText(R.string.re_acquisition_code);
            }
        }.start();

        RequestParams params = new RequestParams();
        params.put("tel", mTelephone);
        QuanotoRESTClient.get(ACTION_GET_SMS_CODE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Constants.ResponseCode resp = Constants.ResponseCode.build(response);
                if (resp == Constants.ResponseCode.RESPONSE_OK) {
                    mVcode = response.optString("data", null);
                    if (!TextUtils.isEmpty(mSentToast)) {
                        Toast.makeText(mContext, mSentToast, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    resp.getResponseCode(mContext);
                    cancel();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                cancel();
            }
        });
    }

    /** Stops the countdown and makes the button usable again. */
    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mButton.setEnabled(true);
        mButton.setText(R.string.get_verify_code);
    }
}
