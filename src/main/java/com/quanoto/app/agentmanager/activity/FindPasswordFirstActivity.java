/*
 * Shows the phone number received under the "tel" extra, requests a verification code for it and
 * collects the code typed into four boxes. When the boxes yield a code, it is compared with the
 * code held by the same GetCodeButton. A match opens FindPasswordSecondActivity with the number
 * under "telNumber"; a mismatch shows an error toast.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.CodeKeyListener;
import com.quanoto.lib.util.GetCodeButton;

public class FindPasswordFirstActivity extends BaseActivity {

    private GetCodeButton mGetCodeButton;

    private String telephone;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_first);
        mContext = this;
        // telephone has to be read before initView, because both the code button and the number
        // label use it.
        telephone = getIntent().getStringExtra("tel");

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_find_password_first);
        actionBar.show();

        initView();
    }

    private void initView() {
        Button button = (Button) findViewById(R.id.btn_getcode);
        // The button is created and started as soon as the screen opens, so a code is requested
        // without a tap; the empty last argument is passed as given.
        mGetCodeButton = new GetCodeButton(mContext, button, telephone, "");
        mGetCodeButton.start();

        TextView text = (TextView) findViewById(R.id.tel);
        text.setText(telephone);

        final EditText[] editTexts = new EditText[]{(EditText) findViewById(R.id.code1),
                (EditText) findViewById(R.id.code2), (EditText) findViewById(R.id.code3),
                (EditText) findViewById(R.id.code4)};

        // The four boxes are passed in order. The callback's combined code is compared with
        // getVcode() from the same button, so a match depends on that button already holding a
        // code.
        new CodeKeyListener(editTexts, new CodeKeyListener.OnCodeKeyListener() {
            @Override
            public void onCode(String code) {
                if (code.equals(mGetCodeButton.getVcode())) {
                    Intent intent = new Intent(FindPasswordFirstActivity.this, FindPasswordSecondActivity.class);
                    intent.putExtra("telNumber", telephone);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returning true marks every menu item as handled, not only home.
        return true;
    }

}
