/*
 * Extends the ChatActivity base for one chat. onCreate sends a login with the user role id from
 * AndroidHelper, reads the BusinessConfig extra and its ChatCallBackTag, sets a custom action bar
 * with a back arrow, and registers with ScreenManager. Each ChatUpdateEvent goes to the base class
 * first, and its entity is then kept as the latest message. Private helpers turn a chat message
 * into a ClientMessageEntity for the local ClientDao: the JSON body is parsed by type into a
 * BaseMessage and reduced to one string, then stored with customer and user details.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.dao.ClientDao;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.chat.ChatCallBackTag;
import com.quanoto.lib.dao.ClientMessageEntity;
import com.quanoto.lib.jinmanager.activity.ScreenManager;
import com.quanoto.lib.server.CustomersInfoClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.views.ChatActivity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.event.ChatVoiceCallbackEvent;
import com.sdk.im.views.message.BaseMessage;
import com.sdk.im.views.message.ConfirmCardMessage;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.TextMessage;
import com.sdk.im.views.utils.ChatUpdateEvent;
import com.vido.service.BusinessManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AgentManagerChatActivity extends ChatActivity {

    private static final String BASE_URL = "http://10.1.129.89:8080/quanoto-service";
    private static final String USER_INFO_URL = BASE_URL+"/users/";
    private static final String FILING_AGENT_CUSTOMER = BASE_URL+"/customers/report-agent";
    private static final String CUSTOMER_DETAILS_URL = BASE_URL+"/customers/details";
    private BusinessConfig mBusinessConfig;
    private ChatCallBackTag tag;
    private Context mContext;
    private MessageEntity lastMessageEntity;
    private CustomersInfoClient mCustomerClient;
    private Constants.RoleType mRoleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These steps run before super.onCreate. The intent must carry a businessConfig extra
        // whose tag is a ChatCallBackTag, or the cast fails before the screen is built.
        BusinessManager.getInst().sendlogin(AndroidHelper.getUserRoleId(this));
        mBusinessConfig = (BusinessConfig) getIntent().getSerializableExtra("businessConfig");
        tag = (ChatCallBackTag) mBusinessConfig.getTag();
        super.onCreate(savedInstanceState);
        mContext = this;
        ActionBar actionBar = getActionBar();
        // Shows the custom title view and the up arrow. Pressing the arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM
                        | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.actionbar_title_message_detail));
        mCustomerClient = new CustomersInfoClient(this);
        mRoleType = tag.getRoleType();
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        ScreenManager.getScreenManager().reStart();

    }
    /**
     * The base class updates the chat first, then the event's entity is kept. lastMessageEntity is
     * therefore the most recent update, and null until the first one arrives.
     */
    public void onEventMainThread(ChatUpdateEvent event) {
        super.onEventMainThread(event);
        lastMessageEntity = event.entity;
    }
    @Override
    public void send(String resultJson) {
        super.send(resultJson);
    }

    @Override
    public void onEventMainThread(ChatVoiceCallbackEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    protected void onDestroy() {
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    /**
     * Splits the chat id on '-' and returns the second piece, so "a-b-c" gives "b". The id needs
     * at least one '-'.
     */
    private String getCustomerIdFromChat(String chatid){
        ArrayList<String> reList = new ArrayList<>();
        if (!TextUtils.isEmpty(chatid)){
            String[] strings = chatid.split("-");
            for (String s:strings ){
                reList.add(s);
            }
        }

        return reList.get(1);
    }
    //直接从本地数据库查询看是否有数
    private boolean isUserExist(CustomerInfo customerInfo) {
        boolean isexist = false;
        ClientDao mClientDao = new ClientDao(mContext);
        String customerid = customerInfo.getCustomerId();
        // Loads every stored message row and compares each user id with the customer id, stopping
        // at the first match. A null or empty list means not found.
        List<ClientMessageEntity> entitis = mClientDao.loadMessages();
        if (entitis == null || entitis.size() == 0) {
            isexist = false;
        } else {
            for (ClientMessageEntity entity : entitis) {
                if (entity.getUserId().equals(customerid)) {
                    isexist = true;
                    break;
                }
            }
        }
        return isexist;
    }
    /**
     * Builds a new unread row from the chat entity (uuid, time and text), the customer id, and the
     * user's photo, phone and name, then adds it through ClientDao.
     */
    private void saveUserInfo(MessageEntity entity,CustomerInfo customerInfo,UserInfo userInfo) {
        ClientMessageEntity mClientEntity = new ClientMessageEntity();
        mClientEntity.setChatUuid(entity.getChatUuid());
        mClientEntity.setUserId(customerInfo.getCustomerId());
        mClientEntity.setCustomerPhoto(userInfo.getFace());
        mClientEntity.setUserTel(userInfo.getTel());
        // Only the first transaction's building housing id is stored. With no transactions the
        // building id is left unset.
        if (customerInfo.getTranscations()!=null && customerInfo.getTranscations().size()!=0){
            mClientEntity.setBuildingId(customerInfo.getTranscations().get(0).getBuildingHousingId());
        }
        mClientEntity.setUserName(userInfo.getName());
        mClientEntity.setTimetamp(entity.getTimestamp());
        mClientEntity.setRead(false);
        mClientEntity.setMessage(getMessageFromBase(getMessage(entity.getType(), entity.getJsonMessage())));
        ClientDao mClientDao = new ClientDao(mContext);
        mClientDao.add(mClientEntity);
    }
    /**
     * Sets the same fields as saveUserInfo except the building id, and writes them with
     * ClientDao.update instead of add.
     */
    private void updateUserInfo(MessageEntity entity,CustomerInfo customerInfo,UserInfo userInfo) {//这个可以不用
        ClientMessageEntity mClientEntity = new ClientMessageEntity();
        mClientEntity.setChatUuid(entity.getChatUuid());
        mClientEntity.setUserId(customerInfo.getCustomerId());
        mClientEntity.setCustomerPhoto(userInfo.getFace());
        mClientEntity.setUserTel(userInfo.getTel());
        mClientEntity.setUserName(userInfo.getName());
        mClientEntity.setTimetamp(entity.getTimestamp());
        mClientEntity.setRead(false);
        mClientEntity.setMessage(getMessageFromBase(getMessage(entity.getType(), entity.getJsonMessage())));
        ClientDao mClientDao = new ClientDao(mContext);
        mClientDao.update(mClientEntity);
    }
    //通过type把json解析成具体的对象
    private BaseMessage getMessage(MessageType type, String jsonStr) {
        BaseMessage mBaseMessage = null;
        // Only text and confirm-card types are parsed, using fastjson into their own classes. Any
        // other type gives null.
        if (type == MessageType.MESSAGE_STYLE_TEXT) {
            mBaseMessage = JSON.parseObject(jsonStr, TextMessage.class);
        } else if (type == MessageType.MESSAGE_STYLE_CONFIRM) {
            mBaseMessage = JSON.parseObject(jsonStr, ConfirmCardMessage.class);
        }
        return mBaseMessage;
    }
    //将BaseMessage转化成具体的messagecontext
    private String getMessageFromBase(BaseMessage mBaseMessage) {
        String str;
        // A text message gives its content. A confirm card gives its state description when that
        // is non-null, otherwise its message type string, the same as other types.
        if (mBaseMessage instanceof TextMessage) {
            str = ((TextMessage) mBaseMessage).getMessageContext();
        } else {
            if (mBaseMessage instanceof ConfirmCardMessage) {
                str = ((ConfirmCardMessage) mBaseMessage).getStateDesc();
                if (str!=null){
                    return str;
                }
            }
            str = mBaseMessage.getMsgType();
        }
        return str;
    }

    @Override
   public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Every item is reported as handled by returning true. Only the home (up) item does anything,
     * and it closes the chat.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
