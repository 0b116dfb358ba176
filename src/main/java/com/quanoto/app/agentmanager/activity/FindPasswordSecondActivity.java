/*
 * Lets the user set a new password for the number received under "telNumber". A shared text
 * watcher enables the confirm button only while both fields hold text. The click handler then
 * checks the length and that the two entries match before findPassword sends the number, the
 * password and the agent role through UserClient. The progress dialog opened for that request is
 * dismissed on each failure and success path, and only a RESPONSE_OK reply moves on to
 * LoginActivity.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class FindPasswordSecondActivity extends BaseActivity {

    private CustomProgressDialog mProgressDialog;
    private EditText mFirstPasswrod;
    private EditText mSecondPasswrod;
    private Button mConfirmButton;
    private String firstPassword;
    private String secondPassword;
    private String telephone;
    private Context mContext;
    private UserClient mUserClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        telephone = getIntent().getStringExtra("telNumber");
        setContentView(R.layout.activity_find_password_second);
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_find_password_second);
        actionBar.show();

        init();
    }

    private void init() {
        mProgressDialog = new CustomProgressDialog(this);
        mUserClient = new UserClient(this);
        mFirstPasswrod = (EditText) findViewById(R.id.register_psw);
        mSecondPasswrod = (EditText) findViewById(R.id.register_confirm_psw);
        mFirstPasswrod.addTextChangedListener(textWatcher);
        mSecondPasswrod.addTextChangedListener(textWatcher);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firstPassword = mFirstPasswrod.getText().toString();
                secondPassword = mSecondPasswrod.getText().toString();

                // Only the first field is checked for length; the equality test that follows
                // applies the same rule to the second. For example, "12345" is rejected as too
                // short, and "123456" against "123457" is rejected as not matching.
                if (firstPassword.length() < 6) {
                    Toast.makeText(mContext, getResources().getString(R.string.register_alert_password_too_short), Toast.LENGTH_SHORT).show();
                } else if (!firstPassword.equals(secondPassword)) {
                    Toast.makeText(mContext, getResources().getString(R.string.register_alert_password_not_same_error), Toast.LENGTH_SHORT).show();
                } else {
                    // secondPassword is sent, and at this point it equals firstPassword.
                    findPassword(telephone, secondPassword);
                }
            }
        });
    }

    private void findPassword(String tel, String password) {
        mProgressDialog.show();
        mUserClient.findPassword(tel, password, Constants.RoleType.AGENT, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Every failure shows the HC_ON_FAILURE message through getResponseCode and then
                // closes the dialog.
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a string body is routed into the JSON overload with a null body,
                // so both kinds of failure share one path and close the dialog there.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is closed first, so it goes away whatever the body contains.
                mProgressDialog.dismiss();
                super.onSuccess(statusCode, headers, response);
                // A null body is reported as an internal program error instead of being passed to
                // build().
                if (response == null) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                } else {
                    // build maps the body to a ResponseCode. Any code other than RESPONSE_OK shows
                    // its own message and leaves the user on this screen.
                    Constants.ResponseCode rsp = Constants.ResponseCode.build(response);
                    if (rsp != Constants.ResponseCode.RESPONSE_OK) {
                        rsp.getResponseCode(mContext);
                    } else {
                        findPasswordSuccess();
                    }
                }
            }
        });
    }

    private void findPasswordSuccess() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish removes this screen, so pressing back from the login screen does not return here.
        finish();
    }

    /**
     * One watcher serves both fields. Each edit re-reads both texts into the fields, and the
     * button state depends only on emptiness; length and matching are left to the click handler.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            firstPassword = mFirstPasswrod.getText().toString();
            secondPassword = mSecondPasswrod.getText().toString();

            if (firstPassword.trim().equals("")) {
            }

            // Whitespace counts as text here, so two blanks in each box enable the button, and the
            // click handler's checks then decide.
            if (!TextUtils.isEmpty(mFirstPasswrod.getText())
                    && !TextUtils.isEmpty(mSecondPasswrod.getText())) {
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home leads to LoginActivity rather than the previous screen, and this screen is
                // closed.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
