/*
 * Builds the broker's personal-information screen from a tree of Vu view builders rather than a
 * single layout file. initView assembles two row groups (avatar, name, sex; phone, bound store,
 * password) and a logout row under a root view, and onCreate inflates that tree with
 * setContentView. Rows built on ClickListenerClassVu open the given activity on tap. The name and
 * store rows keep their TextVu in fields so onResume can refresh them from Application's broker
 * info after those screens edit it. Photo results from the avatar row's pickers come back through
 * onActivityResult.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.view.MyinfoHeadImageVu;
import com.quanoto.app.agentmanager.view.MyinfoSexVu;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.jinmanager.activity.ScreenManager;
import com.quanoto.lib.view.ClickListenerClassVu;
import com.quanoto.lib.view.LayoutGroupVu;
import com.quanoto.lib.view.LinearLayoutLayoutVu;
import com.quanoto.lib.view.LinearLayoutViewVu;
import com.quanoto.lib.view.MyinfoExitLoginVu;
import com.quanoto.lib.view.TextVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;
import com.sslcs.multiselectalbum.SinglePhotoActivity;
import com.sslcs.multiselectalbum.TakingPicturesActivity;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity {

    private BrokerInfo info;// 经纪人信息类
    private Vu mVu;
    private Context mContext;
    TextVu changeNickTextVu;
    TextVu textStoreVu;
    private MyinfoHeadImageVu myinfoHeadImageVu;

    /**
     * Logout: keeps one activity on the ScreenManager stack, opens login, clears the stored user
     * info and closes this screen.
     */
    MyinfoExitLoginVu.OnExitLoginListener exitLoginListener = new MyinfoExitLoginVu.OnExitLoginListener() {
        @Override
        public void onExitLogin() {
            ScreenManager.getScreenManager().popAllActivityExceptOne();
            Intent intent = new Intent(PersonalInformationActivity.this, LoginActivity.class);
            startActivity(intent);
            Application.getInstance().setUserInfo(null);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.title_personal_information);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();
        // initView reads this broker info directly, so it must be non-null here.
        info = Application.getInstance().getBrokerInfo();
        initView();
        // mVu exists only after initView, so initView must run before this line.
        setContentView(mVu.getView(getLayoutInflater(), null, null));
    }

    private void initView() {
        LayoutGroupVu layoutGroup = new LinearLayoutViewVu(R.id.linear_layout);
        // First group: avatar, name and sex rows.
        LayoutGroupVu lg = new LinearLayoutLayoutVu(R.layout.myinfo_linearlayout);
        lg.add(createHeadItemVu());
        lg.addSubLineVu(createinFormationName(R.string.personal_information_name, info.getName(),
                MyinfoChangeNickActivity.class));
        lg.addSubLineVu(new MyinfoSexVu(mContext,info));
        layoutGroup.add(lg);
        // Second group: phone, bound store and password rows, each opening its editing screen on
        // tap.
        LayoutGroupVu lg1 = new LinearLayoutLayoutVu(R.layout.myinfo_linearlayout);
        lg1.add(createMyinfoItemNext(R.string.personal_information_tel, info.getTel(), MyinfoVerifyTelActivity.class));
        lg1.addSubLineVu(createStoreItemNext(R.string.personal_information_tostore, info.getStoreName(), MyInfoTiedToStoreActivity.class));
        // The password row always shows a fixed mask, never the real value.
        lg1.addSubLineVu(createMyinfoItemNext(R.string.personal_information_login_password, "********", ModifyPasswordActivity.class));
        layoutGroup.addRootLineVu(lg1);
        // Logout row shows the logged-in user's phone number and calls exitLoginListener.
        layoutGroup.addRootLineVu(new MyinfoExitLoginVu(mContext,Application.getInstance().getUserInfo().getTel(),exitLoginListener));
        ViewGroupVu rootVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_root));
        rootVu.add(layoutGroup);
        mVu = rootVu;
    }

    Vu createinFormationName(int title, String value, Class<?> clazz) {
        // The value view is kept in changeNickTextVu so onResume can refresh the name shown.
        ViewGroupVu vgv = new ViewGroupVu(new ClickListenerClassVu(R.layout.myinfo_item_text_next, mContext, clazz));
        vgv.add(new TextVu(R.id.item_title, title));
        changeNickTextVu = new TextVu(R.id.item_value, value);
        vgv.add(changeNickTextVu);
        return vgv;
    }

    /**
     * Same layout of title and value but with no tap target.
     */
    Vu createMyinfoItem(int title, String value) {
        ViewGroupVu vgv = new ViewGroupVu(new ViewVu(R.layout.myinfo_item_text));
        vgv.add(new TextVu(R.id.item_title, title));
        TextVu tiVu = new TextVu(R.id.item_value, value);
        vgv.add(tiVu);
        return vgv;
    }

    Vu createStoreItemNext(int title, String value, Class<?> clazz) {
        // The value view is kept in textStoreVu so onResume can refresh the store name.
        ViewGroupVu vgv = new ViewGroupVu(new ClickListenerClassVu(R.layout.myinfo_item_text_next,mContext,clazz));
        vgv.add(new TextVu(R.id.item_title,title));
        textStoreVu = new TextVu(R.id.item_value,value);
        vgv.add(textStoreVu);
        return vgv;
    }

    Vu createMyinfoItemNext(int title, String value, Class<?> clazz) {
        ViewGroupVu vgv = new ViewGroupVu(new ClickListenerClassVu(R.layout.myinfo_item_text_next, mContext, clazz));
        vgv.add(new TextVu(R.id.item_title, title));
        TextVu tiVu = new TextVu(R.id.item_value, value);
        vgv.add(tiVu);
        return vgv;
    }

    Vu createHeadItemVu() {
        //头像
        myinfoHeadImageVu = new MyinfoHeadImageVu(this, info, SinglePhotoActivity.class, TakingPicturesActivity.class);
        return myinfoHeadImageVu;
    }

    @Override
    public void onResume() {
        // Re-reads broker info so a name or store changed in an opened screen shows on return;
        // initView in onCreate has set both TextVu fields before any onResume.
        info = Application.getInstance().getBrokerInfo();
        changeNickTextVu.setText(info.getName());
        textStoreVu.setText(info.getStoreName()); ;
        super.onResume();
    }

    //menu菜单选中事件
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Results are forwarded to the avatar row only when an Intent came back.
        if(data != null && !"".equals(data)){
            if(myinfoHeadImageVu != null){
                myinfoHeadImageVu.onActivityResult(requestCode,resultCode,data);
            }
        }
    }
}
