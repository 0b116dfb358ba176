/*
 * Shows the signed-in user's stored chat sessions in a pull-to-refresh list, optionally narrowed
 * by a search query. Pages of 20 sessions are read from BusinessManager, filtered, and then either
 * replace or extend mMessages, a list the adapter reads by reference. A refresh runs when the view
 * is created, on pull-down and whenever onReceiveMessage fires after onResume registers the
 * fragment, while load-more appends the next page. With a null query the fragment also sets up the
 * action bar, with a photo and a chat/notice switch that swaps the container's fragment. Tapping a
 * row marks that session read, saves it and opens the chat through ChatBusinessHelper.
 */
package com.quanoto.app.agentmanager.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.AgentManagerChatActivity;
import com.quanoto.app.agentmanager.activity.SearchActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.chat.ChatDataHelper;
import com.quanoto.lib.listener.OnReceiveMessageListenner;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.DragListView;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.vido.service.BusinessManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 消息
 */
@SuppressLint("SimpleDateFormat")
public class MessageFragment extends Fragment implements ImageLoadingListener,
        OnReceiveMessageListenner {
    /**
     * Saved in onCreateView; the adapter's getView inflates rows with it.
     */
    protected LayoutInflater mInflater;
    protected View mView;
    /**
     * Host activity from onAttach, used as the context for toasts, image loading, business init
     * and intents.
     */
    private Activity mCallback;
    protected DragListView mContentList;
    private MessageListViewAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is only ever cleared and refilled in place, never
     * reassigned; a new list here would leave the adapter showing stale rows.
     */
    private List<ChatSessionEntity> mMessages = new ArrayList<>();
    // Stored sessions read so far, those filtered out included: where the next page starts.
    private int mSessionCount;
    private boolean mIsRefresh;
    /**
     * Lives in the action bar's custom view and is only looked up when the query is null.
     */
    private RadioGroup mMessageAndNotificationGroup;
    /**
     * Loads row photos with the customer-photo placeholder; created in onCreateView.
     */
    private ImageLoaderUtil imageloader;
    private DragListView.IXListViewListener mListListener = new DragListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            initListDataForSearch(true);
        }

        @Override
        public void onLoadMore() {
            initListDataForSearch(false);
        }
    };
    /**
     * Puts a new MessageFragment or NotifyFragment carrying the same query into R.id.container, so
     * checking chat replaces this fragment with a fresh one.
     */
    private RadioGroup.OnCheckedChangeListener mOnChatAndNoticeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Fragment mFragment = null;
            switch (checkedId) {
                case R.id.action_chat:
                    mFragment = new MessageFragment(mQueryText);
                    break;
                case R.id.action_notice:
                    mFragment = new NotifyFragment(mQueryText);
                    break;
            }

            // Any other checked id leaves the fragment null and nothing is replaced.
            if (mFragment != null) {
                FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.container, mFragment);
                mFragmentTransaction.commit();
            }
        }
    };
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mMessages.size() >= position) {
                //隐藏未读红点
                TextView mRedIcon = (TextView) view.findViewById(R.id.message_red_icon);
                // Hides the dot on the tapped row at once, before any rebind of the list.
                mRedIcon.setVisibility(View.INVISIBLE);
                ChatSessionEntity entity = (ChatSessionEntity) parent.getAdapter().getItem(position);
                BusinessConfig businessConfig = new QTBusinessConfig();
                // Marked read in memory and saved under its chat uuid, so the next refresh still
                // shows it read.
                entity.setReaded(true);
                BusinessManager.getInst().updateChatSessionAll(entity.getChatUuid(), entity);
                UserInfo userInfo = Application.getInstance().getUserInfo();
                // The user info gets the push SDK's device id before it is handed to the chat
                // helper.
                userInfo.setDeviceToken(SacaCloudPush.getUdid(mCallback));
                // The helper is initialised on every tap with this activity, the chat activity
                // class, the user, the app callback, a fresh QTBusinessConfig and the rental house
                // type; init has to come before chatFromList, which opens the chosen session.
                ChatBusinessHelper.getInstance().init("JINGJIREN_APP", mCallback, AgentManagerChatActivity.class,
                        userInfo, Application.getInstance().getCallback(), businessConfig,
                        null, Constants.HouseType.RENTAL_HOUSE);
                ChatBusinessHelper.getInstance().chatFromList(entity);
            }
        }
    };
    /**
     * Null means the main tab, with action bar and menu; a non-null value means search results. An
     * empty string gets no action bar or menu, yet it skips key filtering.
     */
    private String mQueryText;

    public MessageFragment(String queryText) {
        mQueryText = queryText;
        // Kept in the arguments as well, so a fragment that the system re-creates gets it back.
        Bundle arguments = new Bundle();
        arguments.putString("queryText", queryText);
        setArguments(arguments);
    }

    /** The main message tab; the system re-creates a saved fragment through this constructor. */
    public MessageFragment() {
        this(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = activity;
        // Read back from the arguments, which both constructors always set, so a fragment the
        // system re-creates gets its query again.
        mQueryText = getArguments().getString("queryText");
        // A retained instance is attached to each new activity without onCreate running again, so
        // that activity's action bar is set up here.
        if (mQueryText == null) {
            setHasOptionsMenu(true);
            ActionBar actionBar = mCallback.getActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.action_bar_message);
            actionBar.show();
            ImageView photo = (ImageView) actionBar.getCustomView().findViewById(R.id.circularImageView1);
            // A local loader with the "me" placeholder; this fragment is the loading listener, and
            // its callbacks do nothing.
            ImageLoaderUtil imageLoader = new ImageLoaderUtil(mCallback,
                    Constants.HoldPlaceImageType.HP_ME);
            // Without broker info the photo keeps its placeholder.
            if (Application.getInstance().getBrokerInfo() != null) {
                String photoUrl = "http://images.example/v1/tfs/" + Application.getInstance().getBrokerInfo().getFace();
                imageLoader.loadImageOnImageView(photoUrl, photo, this);
            }
            mMessageAndNotificationGroup =
                    ((RadioGroup) actionBar.getCustomView().findViewById(R.id.actionbar_switcher));
            // The check happens before initChatAndNotifyRadios installs the listener, so this
            // first check does not replace the fragment.
            mMessageAndNotificationGroup.check(R.id.action_chat);
            initChatAndNotifyRadios();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mMessages and mSessionCount across configuration changes;
        // onCreate runs only once, while onAttach and onCreateView run for each new activity.
        setRetainInstance(true);
    }

    /**
     * Refresh reloads from index 0 and replaces the list. Load-more asks for the next 20 stored
     * sessions after those already read and appends them. Each page first drops sessions with
     * empty content or a role type that fails isInteger; when the query is non-empty it is then
     * narrowed by key.
     */
    public void initListDataForSearch(boolean isrefresh) {
        // Before onCreateView has run, mContentList is null and the call does nothing, for example
        // when a message arrives early.
        if (mContentList != null) {
            int startIndex = 0;
            if (!isrefresh) {
                startIndex = mSessionCount;
            }
            String goldenId = Application.getInstance().getUserInfo().getUserId();
            // BusinessManager is initialised with the current activity on every load, before its
            // session query.
            BusinessManager.getInst().init(mCallback);
            List<ChatSessionEntity> storedSessions = BusinessManager.getInst().getAllChatSession(goldenId, startIndex, 20);
            // Counts raw stored rows, not the shown ones: a refresh that reads 20 sets 20; a
            // load-more from 20 that reads 7 sets 27, even if filtering drops some of them.
            mSessionCount = startIndex + storedSessions.size();
            List<ChatSessionEntity> filterEntities = filterChatSessions(storedSessions);
            List<ChatSessionEntity> resultEntitis = new ArrayList<>();
            if (!TextUtils.isEmpty(mQueryText)) {
                resultEntitis = filterChatSessionsWithKey(mQueryText, filterEntities);
            } else {
                resultEntitis = filterEntities;
            }
            // The combined list is built first, so mMessages can be cleared and refilled in place;
            // on load-more it is the old rows followed by the new page.
            List<ChatSessionEntity> shownSessions = new ArrayList<>();
            if (isrefresh) {
                shownSessions.addAll(resultEntitis);
                mMessages.clear();
            } else {
                shownSessions.addAll(mMessages);
                shownSessions.addAll(resultEntitis);
                mMessages.clear();
            }
            mMessages.addAll(shownSessions);
            mAdapter.notifyDataSetChanged();
            // The toast only shows on a refresh with no results; the text depends on whether a
            // query is set. An empty load-more is silent.
            if (isrefresh && (resultEntitis == null || resultEntitis.size() == 0)) {
                if (mQueryText == null) {
                    Toast.makeText(mCallback, R.string.user_list_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mCallback, R.string.search_no_result, Toast.LENGTH_SHORT).show();
                }
            }
            // Load-more stays on only while the latest page kept at least one session; a page
            // whose 20 rows were all filtered out turns it off.
            if (resultEntitis != null && resultEntitis.size() != 0) {
                mContentList.setPullLoadEnable(true);
            } else {
                mContentList.setPullLoadEnable(false);
            }
            // Stops whichever indicator the list started for this load.
            if (isrefresh) {
                mContentList.stopRefresh();
            } else {
                mContentList.stopLoadMore();
            }
        }
    }

    private void initChatAndNotifyRadios() {
        mMessageAndNotificationGroup.setOnCheckedChangeListener(mOnChatAndNoticeChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The fragment is retained, so this runs for each new activity, rebuilding the views and
        // reloading from index 0.
        imageloader = new ImageLoaderUtil(mCallback,
                Constants.HoldPlaceImageType.HP_CUSTOMER_PHOTO);
        mView = inflater.inflate(R.layout.viewpager_content, container, false);
        initView();
        initListDataForSearch(true);
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search menu belongs to the main tab only.
        if (mQueryText == null) {
            inflater.inflate(R.menu.menu_message, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(mCallback, SearchActivity.class);
                // The extra tells SearchActivity where it was opened from; super's result is
                // returned for every item.
                intent.putExtra("from", "MessageFragment");
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        mContentList = (DragListView) mView.findViewById(R.id.content_list);
        mAdapter = new MessageListViewAdapter(mMessages);
        mContentList.setAdapter(mAdapter);
        mContentList.setXListViewListener(mListListener);
        mContentList.setOnItemClickListener(mOnItemClickListener);
        mContentList.setPullRefreshEnable(true);
    }

    public void setIsRefresh(boolean isrefresh) {
        mIsRefresh = isrefresh;
    }

    /**
     * The image-loading callbacks are left empty; load results are ignored.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume; each incoming message then triggers onReceiveMessage.
        Application.getInstance().getCallback().setReceiveMessageListenner(this);
    }

    public class MessageListViewAdapter extends BaseAdapter {
        private List<ChatSessionEntity> mMessages;

        private MessageListViewAdapter(List<ChatSessionEntity> messages) {
            mMessages = messages;
        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position serves as its id.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatSessionEntity entity = mMessages.get(position);
            // Parsed on every bind; when it is null, photo, title and time are not set, while
            // content and the red dot always are.
            JsonFieldMF2 extContent = ChatDataHelper.parseExtContent(entity);
            ViewHolder holder;
            // A new row view is inflated once and its children are cached in a ViewHolder stored
            // as the tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_message_list_cell, null);
                holder = new ViewHolder();
                holder.mMessagePhoto = (ImageView) convertView.findViewById(R.id.message_photo);
                holder.mMessageRedIcon = (TextView) convertView.findViewById(R.id.message_red_icon);
                holder.mMessageTitle = (TextView) convertView.findViewById(R.id.message_title);
                holder.mMessageTitle.getPaint().setFakeBoldText(true);
                holder.mMessageTime = (TextView) convertView.findViewById(R.id.message_time);
                holder.mMessageContent = (TextView) convertView.findViewById(R.id.message_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (extContent != null) {
                String photoUrl = "http://images.example/v1/tfs/" + extContent.getSenderHeaderURL();
                imageloader.loadImageOnImageView(photoUrl, holder.mMessagePhoto, MessageFragment.this);
                holder.mMessageTitle.setText(extContent.getSenderName());
                // The send time string is parsed with Long.valueOf, so a non-numeric value throws
                // NumberFormatException during binding.
                holder.mMessageTime.setText(AndroidHelper.changeMessageTimeToShow(
                        AndroidHelper.getDateFromTimestamp(Long.valueOf(extContent.getSendTime()))));
            }
            holder.mMessageContent.setText(entity.getMessageContent());
            // The dot is visible only for sessions not yet read.
            if (entity.isReaded()) {
                holder.mMessageRedIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.mMessageRedIcon.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Keeps, in order, the sessions whose content is non-empty and whose role type passes
     * AndroidHelper.isInteger; one with empty content is dropped without the role being checked.
     */
    private List<ChatSessionEntity> filterChatSessions(List<ChatSessionEntity> sessions) {
        List<ChatSessionEntity> entitis = new ArrayList<>();
        for (ChatSessionEntity entity : sessions) {
            if (!(TextUtils.isEmpty(entity.getMessageContent()))) {
                if (AndroidHelper.isInteger(entity.getRoleType())) {
                    entitis.add(entity);
                }
            }
        }
        return entitis;
    }

    /**
     * Queries matching messages once per page, then keeps a session if its ext content contains
     * the key or if any matching message has the same chat uuid. The else-if and break add each
     * session at most once, in order; when the query returns null, only ext content is tested.
     */
    private List<ChatSessionEntity> filterChatSessionsWithKey(String key,
                                                              List<ChatSessionEntity> sessions) {
        List<ChatSessionEntity> filterEntities = new ArrayList<>();
        List<MessageEntity> matchingMessages = BusinessManager.getInst().queryMessages(Application
                .getInstance().getUserInfo().getUserId(), new String[]{key});
        for (ChatSessionEntity sessionEntity : sessions) {
            if (sessionEntity.getExtContent() != null && sessionEntity.getExtContent().contains(key)) {
                filterEntities.add(sessionEntity);
            } else if (matchingMessages != null) {
                for (MessageEntity messageEntity : matchingMessages) {
                    if (sessionEntity.getChatUuid().equals(messageEntity.getChatUuid())) {
                        filterEntities.add(sessionEntity);
                        break;
                    }
                }
            }
        }
        return filterEntities;
    }

    /**
     * Holds the five child views of one message row.
     */
    public static class ViewHolder {
        private static ViewHolder instance;
        private ImageView mMessagePhoto;
        private TextView mMessageRedIcon;
        private TextView mMessageTitle;
        private TextView mMessageTime;
        private TextView mMessageContent;

        private ViewHolder() {
        }

        public static ViewHolder getInstance() {
            if (null == instance) {
                instance = new ViewHolder();
            }
            return instance;
        }
    }

    /**
     * Reloads from index 0, which replaces any pages already loaded with load-more.
     */
    @Override
    public void onReceiveMessage() {
        initListDataForSearch(true);
    }
}
