/*
 * Verifies the broker's current phone number before letting them change it. On creation it reads
 * the stored broker telephone, hands it to a GetCodeButton that is started at once, and shows the
 * number through AndroidHelper.changePhoneNumber. The verify button stays disabled until the code
 * field has text. Pressing it compares the typed text with the code held by the GetCodeButton, and
 * on a match it opens MyinfoTelChangeActivity for a result. When that screen returns result code
 * 100, this one finishes too.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.GetCodeButton;

/**
 * 文件描述：修改个人资料-手机号码验证
 */
public class MyinfoVerifyTelActivity extends BaseActivity {
    private GetCodeButton mGetCodeButton;
    private Context mContext;
    private Button mBtnVerification, mBtnGetCode;
    private EditText mCodeEdit;
    private BrokerInfo info;
    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_myinfo_verify_tel);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_verify_tel);
        actionBar.show();

        // Relies on the application already holding broker info; the telephone read here feeds
        // both the code button and the number shown on screen.
        info = Application.getInstance().getBrokerInfo();
        telephone = info.getTel();

        initView();
    }

    private void initView(){
        mBtnVerification = (Button) findViewById(R.id.btn_verification);
        mBtnVerification.setOnClickListener(verificationListener);
        mBtnGetCode = (Button) findViewById(R.id.btn_getcode);
        // Starts disabled because the code field is empty; the text watcher below enables it once
        // anything is typed.
        mBtnVerification.setEnabled(false);
        mGetCodeButton = new GetCodeButton(mContext, mBtnGetCode, telephone,getResources().getString(R.string.register_alert_sended_code));
        mGetCodeButton.start();
        mCodeEdit = (EditText) findViewById(R.id.cleanableEditText1);
        mCodeEdit.addTextChangedListener(textWatcher);
        TextView phText = (TextView) findViewById(R.id.telephone_text);
        phText.setText(AndroidHelper.changePhoneNumber(telephone));
    }

    View.OnClickListener verificationListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // A null code gets the same input-error toast as a wrong code. compareTo == 0 means
            // the typed text must equal the held code exactly, with no trimming.
            String code =  mGetCodeButton.getVcode();
            if (code == null) {
                Toast.makeText(mContext, getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
            } else if (code.compareTo(mCodeEdit.getText().toString()) == 0){
                Intent intent = new Intent(mContext, MyinfoTelChangeActivity.class);
                // Request code 100 is used here, but onActivityResult below tests only the result
                // code.
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so the menu event is consumed even when it is not the home
        // button.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 closes this screen, so after a reported change the user does not
        // land back on verification; any other result leaves it open for another attempt.
        if (resultCode == 100) {
            finish();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s; both hold the same text, so the button tracks
            // whether at least one character has been entered.
            if(TextUtils.isEmpty(mCodeEdit.getText())){
                mBtnVerification.setEnabled(false);
            }else{
                mBtnVerification.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
