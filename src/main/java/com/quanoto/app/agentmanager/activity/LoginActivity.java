/*
 * Signs an agent in with phone number and password, then runs a chain of asynchronous steps before
 * opening MainActivity. login stores the UserInfo in Application; getBrokerInfo stores the
 * BrokerInfo. The two-argument checkRemoteLogin compares the server's device token with this
 * device's and may notify the other device. bindDeviceToken then binds this device to the user,
 * and onBindSuccess starts the chat session and moves on. The steps read the user id back from
 * Application, so their order matters. The screen also offers a password visibility toggle, a
 * registered-number check before password recovery, and a register link.
 */
package com.quanoto.app.agentmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.MainActivity;
import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.BrokerInfoClient;
import com.quanoto.lib.server.ChatClient;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.view.CustomProgressDialog;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.vido.service.BusinessManager;

public class LoginActivity extends BaseActivity implements AndroidHelper.OnDeviceTokenBindCallBack {

    private EditText mTelNumber;
    private EditText mPassword;
    private ImageButton mShowPwdBtn;
    private Button mLoginBtn;
    private TextView mFindPwdBtn;
    private TextView mRegisterBtn;
    private boolean isPasswordShown = false;
    private Context mContext;
    private String telNumber;
    private String password;
    private UserClient mUserClient;
    private BrokerInfoClient mBrokerInfoClient;
    private CustomProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        mUserClient = new UserClient(this);
        mBrokerInfoClient = new BrokerInfoClient(this);
        mProgressDialog = new CustomProgressDialog(this);
        init();
        // This no-argument overload only reads the "remoteLogin" extra and shows a dialog; it is
        // separate from the two-argument overload used in the login chain.
        checkRemoteLogin();

    }

    private void checkRemoteLogin() {
        boolean isRemoteLogin = getIntent().getBooleanExtra("remoteLogin", false);
        if (isRemoteLogin) {
            DialogHelper.show(this, R.string.remote_login_message);
        }
    }

    private void init() {
        mTelNumber = (EditText) findViewById(R.id.tel_number);
        mPassword = (EditText) findViewById(R.id.password);
        mShowPwdBtn = (ImageButton) findViewById(R.id.showPassword);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mFindPwdBtn = (TextView) findViewById(R.id.find_psw_btn);
        mRegisterBtn = (TextView) findViewById(R.id.register);
        mFindPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRegisterBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTelNumber.addTextChangedListener(textWatcher);
        mPassword.addTextChangedListener(textWatcher);

        // Enables login if both fields already hold text when the screen is built. Unlike the
        // watcher, this check does not test the number with isMobile.
        if (!TextUtils.isEmpty(mTelNumber.getText())
                && !TextUtils.isEmpty(mPassword.getText())) {
            mLoginBtn.setEnabled(true);
            mTelNumber.setSelection(mTelNumber.getText().length());
        }

        mShowPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isPasswordShown is false, the password is switched to plain text and the
                // disabled-eye icon; the flag is flipped after both branches.
                if (!isPasswordShown) {
                    mPassword.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    mShowPwdBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_disable));
                } else {
                    mPassword.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    mShowPwdBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye));
                }
                // Moves the cursor to the end of the text after the transformation method changes.
                mPassword.setSelection(mPassword.getText().toString().length());
                isPasswordShown = !isPasswordShown;
                mPassword.postInvalidate();
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mFindPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentTel only decides whether the box is empty. The mobile check and the
                // lookup use the telNumber field, which the watcher refreshes on every edit of
                // either box.
                String currentTel = mTelNumber.getText().toString();
                if (!TextUtils.isEmpty(currentTel)) {
                    if (AndroidHelper.isMobile(telNumber)) {
                        verifyIsTelRegisted(telNumber);
                    } else {
                        Toast.makeText(mContext, R.string.alert_message_edit_tel_number_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.alert_message_find_password_not_input_tel_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterFirstActivity.class);
                startActivity(intent);
            }
        });
    }

    private void login() {
        telNumber = mTelNumber.getText().toString();
        password = mPassword.getText().toString();

        // The request is sent only when AndroidHelper.verify returns true; otherwise nothing here
        // shows a dialog or message.
        if (AndroidHelper.verify(this, telNumber, password)) {
            mProgressDialog.show();
            mUserClient.login(telNumber, password, Constants.RoleType.AGENT,
                    new UserClient.OnLoadUserInfoCallBack() {
                        @Override
                        public void onLoadSuccess(UserInfo userInfo) {
                            // Stored before getBrokerInfo because the later steps read the user id
                            // from Application.
                            Application.getInstance().setUserInfo(userInfo);
                            getBrokerInfo(userInfo.getUserId());
                        }

                        @Override
                        public void onLoadFailed(Constants.ResponseCode errorCode) {
                            mProgressDialog.dismiss();
                            errorCode.getResponseCode(mContext);
                        }
                    }
            );
        }
    }

    private void bindDeviceToken() {
        String deviceToken = SacaCloudPush.getUdid(mContext);
        // Binds this device's push token to the user id. The result comes back through
        // onBindSuccess or onBindFailed, because this activity is the callback.
        AndroidHelper.bindDeivceTokenAndUserID("JINGJIREN_APP", mContext, Application.getInstance().getUserInfo().getUserId(), deviceToken, this);
    }

    @Override
    public void onBindSuccess(int statusCode) {
        // The null and isShowing checks let both callbacks close the dialog without relying on its
        // current state.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The chat session and the main screen start only after a successful bind; a failed bind
        // leaves the user on this screen with a toast.
        initChatSession(Application.getInstance().getUserInfo().getUserId());
        loginSuccess();
    }

    @Override
    public void onBindFailed(int statusCode) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        Toast.makeText(mContext, R.string.bind_device_failed, Toast.LENGTH_SHORT).show();
    }

    private void initChatSession(String userId) {
        // The shared BusinessManager is initialised, given the config with the sender id and given
        // Application's callback before sendlogin is called.
        JGJBusinessConfig businessConfig = new JGJBusinessConfig();
        businessConfig.setSenderUUID(userId); // 设置当前登录用户的id
        BusinessManager.getInst().init(this);  // 初始化BusinessManager
        BusinessManager.getInst().setBusinessConfig(businessConfig); // 设置businessConfig
        BusinessManager.getInst().setCallback(Application.getInstance().getCallback());
        BusinessManager.getInst().sendlogin(userId); // 发送登录协议
    }

    private void loginSuccess() {
        // The push SDK is initialised only here, at the end of the login chain.
        SacaCloudPush.setDebugMode(true);//是否需要设置成debug模式
        SacaCloudPush.init(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void getBrokerInfo(String userId) {
        mBrokerInfoClient.getBrokerInfo(userId, new BrokerInfoClient.OnBrokerInfoCallBack() {
            @Override
            public void onReportSuccess(BrokerInfo response) {
                // A null BrokerInfo stops the chain with the dialog closed and no message.
                if (response != null) {
                    Application.getInstance().setBrokerInfo(response);
                    // The local token comes from SacaCloudPush.getUdid, the same source
                    // bindDeviceToken uses, so the comparison and the binding use one value.
                    String deviceToken = SacaCloudPush.getUdid(LoginActivity.this);
                    checkRemoteLogin(Application.getInstance().getUserInfo().getUserId(), deviceToken);
                } else {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    private void verifyIsTelRegisted(final String telNumber) {
        mUserClient.verifyIsTelRegisted(telNumber, new UserClient.OnIsTelRegistedCallBack() {
            @Override
            public void onReportSuccess(Boolean response) {
                // A null result does nothing. True opens FindPasswordFirstActivity with the number
                // under "tel", the key that screen reads; false shows a user-not-found toast.
                if (response != null) {
                    if (response) {
                        Intent intent = new Intent(LoginActivity.this, FindPasswordFirstActivity.class);
                        intent.putExtra("tel", telNumber);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, R.string.user_not_exist, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void checkRemoteLogin(String userId, final String deviceTokenLocal) {

        // Tokens are compared ignoring case, and a null or equal server token skips the
        // notification. In every case bindDeviceToken runs next, so the chain continues.
        ChatClient client = new ChatClient(this);
        client.getDeviceToken("JINGJIREN_APP", userId, new ChatClient.onLoadDeviceTokenCallBack() {
            @Override
            public void onLoad(String deviceTokenServer) {
                //判断是否异地登录
                if (deviceTokenServer != null && !deviceTokenServer.equalsIgnoreCase(deviceTokenLocal)) {
                    //发送透传消息让客户端退出
                    CloudPushHandler handler = new CloudPushHandler();
                    handler.sendRemoteLoginNotification("JINGJIREN_APP", LoginActivity.this, deviceTokenServer);
                }
                bindDeviceToken();
            }
        });
    }

    /**
     * Stricter than the check in init: the number must also pass isMobile, so a number that fails
     * it keeps login disabled even when a password is entered.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            telNumber = mTelNumber.getText().toString();
            password = mPassword.getText().toString();

            if (!TextUtils.isEmpty(telNumber) && AndroidHelper.isMobile(telNumber)
                    && !TextUtils.isEmpty(password)) {
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setEnabled(false);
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

}
