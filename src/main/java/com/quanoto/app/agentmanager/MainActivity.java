/*
 * Hosts the main screen, where a bottom radio group chooses which single fragment fills the
 * container. onCreate shows BuildingFragment first and wires the navigation bar. Intent extras can
 * then change the screen: a push_type of notification opens NotifyFragment under the message tab,
 * and a serialized FragmentTag checks the matching tab. A static flag is true while the activity
 * is resumed, and a result code of 100 from a child activity sends the user back to login.
 */
package com.quanoto.app.agentmanager;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.quanoto.app.agentmanager.activity.LoginActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.fragment.BuildingFragment;
import com.quanoto.app.agentmanager.fragment.ClientFragment;
import com.quanoto.app.agentmanager.fragment.MessageFragment;
import com.quanoto.app.agentmanager.fragment.MyInfoFragment;
import com.quanoto.app.agentmanager.fragment.NotifyFragment;
import com.quanoto.app.agentmanager.fragment.PublishFragment;
import com.quanoto.lib.jinmanager.activity.ScreenManager;

import java.text.SimpleDateFormat;

public class MainActivity extends FragmentActivity {
    public static final String FRAGMENT_TAG = "fragment_tag";
    public static final String EXTRA_DEBUG = "EXTRA_DEBUG";
    public static final String EXTAR_PUSH_TYPE = "push_type";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String PUSH_TYPE_NOTIFICATION = "notification";
    public static final String PUSH_TYPE_MESSAGE = "message";
    public static final String MESSAGE_RECEIVED_ACTION = "com.neusoft.cloudpushdemo.MESSAGE_RECEIVED_ACTION";
    private static final String FORMAT_DATE = "yyyy/MM/dd HH:mm:ss";
    private static final SimpleDateFormat datefmt = new SimpleDateFormat(FORMAT_DATE);
    /**
     * These are the screens the activity can show. Callers put one under FRAGMENT_TAG as a
     * Serializable extra, and getTag() returns the int given here, 1 to 6.
     */
    public enum FragmentTag{
        BUILDING_FRAGMENT(1),MESSAGE_FRAGMENT(2),NOTIFY_FRAGMENT(3),CLIENT_FRAGMENT(4),PUBLISH_FRAGMENT(5),MINE_FRAGMENT(6);
        private int tag;
        private FragmentTag(int tag){
            this.tag = tag;
        }

        public int getTag() {
            return tag;
        }

    }
    private RadioGroup mNaviGroup;
    private RadioGroup mMessageAndNotificationGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is added only on first creation. When state is restored, the fragment
        // manager brings back the fragment that was showing, and adding another would put a second
        // one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new BuildingFragment(null))
                    .commit();
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The navigation bar must be set up first, because handleNotification and
        // setRadioGroupchange both call check on mNaviGroup.
        setupNavigationBar();
        handleNotification(getIntent());
        doSearchQuery(getIntent());
        if(bundle != null){
            // Enum constants are Serializable, so the extra comes back as the same FragmentTag. If
            // the extra is missing the result is null and the tabs stay as they are.
            FragmentTag fragmentTag = (FragmentTag)bundle.get(FRAGMENT_TAG);
            if(fragmentTag != null){
                setRadioGroupchange(fragmentTag);
            }
        }
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    /**
     * A reused activity handles only the notification extra. FRAGMENT_TAG and search extras are
     * read in onCreate alone.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleNotification(intent);
    }

    private void handleNotification(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing push_type, or the value message, leaves the screen unchanged. Only
            // notification swaps in NotifyFragment.
            if (bundle.getString(EXTAR_PUSH_TYPE) != null && bundle.getString(EXTAR_PUSH_TYPE).equals(PUSH_TYPE_NOTIFICATION)) {//如果是通知
                // The message tab is checked so the bottom bar matches, and the notification list
                // then replaces whatever the container holds.
                mNaviGroup.check(R.id.navi_switcher_item_message);
                Fragment fragment  = new NotifyFragment(null);
                FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.container, fragment);
                mFragmentTransaction.commit();
            }
        }
    }

    private void setupNavigationBar(){
        mNaviGroup = (RadioGroup) findViewById(R.id.navi_switcher);
        mNaviGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener acts only when the view reports touch mode. Otherwise checking a
                // tab leaves the container unchanged.
                if (group.isInTouchMode()){
                    FragmentTag fragmentTag = FragmentTag.MESSAGE_FRAGMENT;
                    switch (checkedId) {
                        case R.id.navi_switcher_item_building:
                            fragmentTag = FragmentTag.BUILDING_FRAGMENT;
                            break;
                        case R.id.navi_switcher_item_message:
                            fragmentTag = FragmentTag.MESSAGE_FRAGMENT;
                            break;
                        case R.id.navi_switcher_item_client:
                            fragmentTag = FragmentTag.CLIENT_FRAGMENT;
                            break;
                        case R.id.navi_switcher_item_publish:
                            fragmentTag = FragmentTag.PUBLISH_FRAGMENT;
                            break;
                        case R.id.navi_switcher_item_mine:
                            fragmentTag = FragmentTag.MINE_FRAGMENT;
                            break;
                    }
                    replaceFragment(fragmentTag);
                }

            }
        });
    }

    /**
     * A new fragment is built on every call, so nothing is reused between switches.
     * NOTIFY_FRAGMENT has no case here, so mFragment stays null and nothing is committed.
     */
    private void replaceFragment(FragmentTag fragmentTag){
        Fragment mFragment = null;
        switch (fragmentTag){
            case BUILDING_FRAGMENT:
                mFragment  = new BuildingFragment(null);
                break;
            case MESSAGE_FRAGMENT:
                mFragment  = new MessageFragment(null);
                break;
            case CLIENT_FRAGMENT:
                mFragment  = new ClientFragment(null);
                break;
            case PUBLISH_FRAGMENT:
                mFragment  = new PublishFragment();
                break;
            case MINE_FRAGMENT:
                mFragment  = new MyInfoFragment();
                break;
        }
        if(mFragment != null){
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.container,mFragment);
            mFragmentTransaction.commit();
        }
    }

    /**
     * Checks the tab that matches a tag. For chat and notice, the message tab is checked first and
     * pending transactions are run at once, since commit only queues them. The action bar's custom
     * view is then searched for the chat/notice switcher.
     */
    private void setRadioGroupchange(FragmentTag fragmentTag){
        if (fragmentTag == FragmentTag.MESSAGE_FRAGMENT || fragmentTag == FragmentTag.NOTIFY_FRAGMENT) {
            // The chat/notice group is the message tab's action bar switcher, there once that tab shows.
            mNaviGroup.check(R.id.navi_switcher_item_message);
            getSupportFragmentManager().executePendingTransactions();
            mMessageAndNotificationGroup = (RadioGroup) getActionBar().getCustomView().findViewById(R.id.actionbar_switcher);
        }
        switch (fragmentTag){
            case BUILDING_FRAGMENT:
                mNaviGroup.check(R.id.navi_switcher_item_building);
                break;
            case MESSAGE_FRAGMENT:
                mMessageAndNotificationGroup.check(R.id.action_chat);
                break;
            case NOTIFY_FRAGMENT:
                mMessageAndNotificationGroup.check(R.id.action_notice);
                break;
            case CLIENT_FRAGMENT:
                mNaviGroup.check(R.id.navi_switcher_item_client);
                break;
            case PUBLISH_FRAGMENT:
                mNaviGroup.check(R.id.navi_switcher_item_publish);
                break;
            case MINE_FRAGMENT:
                mNaviGroup.check(R.id.navi_switcher_item_mine);
                break;

        }
    }

    /**
     * True only between onResume and onPause of this activity. Because it is public and static, it
     * can be read without an instance.
     */
    public static boolean isForeground = false;
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        ScreenManager.getScreenManager().reStart();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * Returns early on a null intent or a null action. For ACTION_SEARCH the query string is read
     * from SearchManager.QUERY.
     */
    private void doSearchQuery(Intent intent){
        if (intent == null){
            return;
        }
        String queryAction = intent.getAction();
        if (queryAction == null){
            return;
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction())){
            String searchString = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // A result code of exactly 100 from any request opens LoginActivity, clears the stored
        // user info and closes this activity. Other codes are ignored, whatever the requestCode.
        if (resultCode ==100){
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            Application.getInstance().setUserInfo(null);
            finish();
        }
    }

}
