/*
 * Shows a paged list of push notices for the current user from a local DAO: either every notice,
 * when the query is null, or only those matching a search query. onCreateView builds the list and
 * loads the first page. Pull-to-refresh and load-more both go through loadSystemMessage, which
 * fills the mPushList that the adapter also reads. With no query, onAttach also sets up the action
 * bar with the broker photo and a chat/notice switch, and a change on that switch replaces the
 * container's content with a new fragment. Marking a notice as seen updates the DAO and reloads
 * from the start.
 */
package com.quanoto.app.agentmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quanoto.app.agentmanager.MainActivity;
import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.SearchActivity;
import com.quanoto.app.agentmanager.adapter.NoticeAdapter;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.dao.NoticeDao;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.DragListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class NotifyFragment extends Fragment implements NoticeAdapter.OnTakeToSeeListenner, ImageLoadingListener {
    /**
     * The activity from onAttach, used as the context for the adapter, toasts and intents, and as
     * the owner of the action bar.
     */
    private Activity mCallback;

    private LayoutInflater mInflater;
    private DragListView mListView;
    private NoticeDao mNoticeDao;

    /**
     * Shared with mAdapter, which reads this same list; loadSystemMessage changes it in place and
     * then notifies the adapter, so it must never be swapped for a new list.
     */
    private List<PushInfo> mPushList = new ArrayList<PushInfo>();
    /**
     * Null selects the plain message tab, with its action bar and menu; any other value turns the
     * fragment into a search-result list.
     */
    private String mQueryText;

    private NoticeAdapter mAdapter;
    private RadioGroup mMessageAndNotificationGroup;

    /**
     * A null query gives the message tab; replaceFragment builds the tab this way.
     */
    public NotifyFragment(String queryText) {
        this.mQueryText = queryText;
        // Kept in the arguments as well, so a fragment that the system re-creates gets it back.
        Bundle arguments = new Bundle();
        arguments.putString("queryText", queryText);
        setArguments(arguments);
    }

    /** The notices of the message tab; the system re-creates a saved fragment through this one. */
    public NotifyFragment() {
        this(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = activity;
        // Both constructors set the arguments, so the query is always read back from them, even
        // after the system re-creates the fragment.
        mQueryText = getArguments().getString("queryText");
        // A retained instance is attached to each new activity without onCreate running again, so
        // that activity's action bar is set up here.
        if (mQueryText == null) {
        	setHasOptionsMenu(true);
        	final ActionBar actionBar = mCallback.getActionBar();
        	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        	actionBar.setCustomView(R.layout.action_bar_message);
        	actionBar.show();

        	// These views exist only inside the custom layout, so they are looked up after
        	// setCustomView has run.
        	final ImageView photo = (ImageView) actionBar.getCustomView().findViewById(R.id.circularImageView1);
        	ImageLoaderUtil imageLoader = new ImageLoaderUtil(mCallback, Constants.HoldPlaceImageType.HP_ME);

        	// Without broker info the photo keeps its placeholder.
        	if (Application.getInstance().getBrokerInfo() != null) {
        		String photoUrl = "http://image2.agent-app.example/v1/tfs/" + Application.getInstance().getBrokerInfo().getFace();
        		imageLoader.loadImageOnImageView(photoUrl, photo, this);
        	}

        	mMessageAndNotificationGroup = (RadioGroup) actionBar.getCustomView().findViewById(
        			R.id.actionbar_switcher);
        	// The notice radio is checked before the listener is attached, so this selection does
        	// not fire replaceFragment and swap out the fragment being attached.
        	mMessageAndNotificationGroup.check(R.id.action_notice);
        	initChatAndNotifyRadios();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity re-creation, so mPushList and mQueryText are kept, while
        // onAttach runs again for each new activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View notifyView = mInflater.inflate(R.layout.fragment_notify, container, false);
        mNoticeDao = new NoticeDao();
        initview(notifyView);
        // The first page is loaded as soon as the view exists; for a retained instance this
        // reloads the list from index 0.
        loadSystemMessage(true);
        return notifyView;
    }

    private void initview(View view) {
        mListView = (DragListView) view.findViewById(R.id.content_list);
        mAdapter = new NoticeAdapter(mCallback, mPushList, this);
        mListView.setAdapter(mAdapter);

        // Pull-to-refresh is always on; whether load-more is on is decided after each load, in
        // loadSystemMessage.
        mListView.setXListViewListener(mListListener);
        mListView.setPullRefreshEnable(true);
    }

    /**
     * Pages hold at most 20 items. A refresh queries from index 0; a load-more queries from the
     * current size. For example, with 40 items shown, load-more asks for items 40 to 59 and
     * appends them.
     */
    public void loadSystemMessage(boolean isrefresh) {
        int startIndex = 0;
        if (!isrefresh) {
            startIndex = mPushList.size();
        }

        List<PushInfo> notices = mNoticeDao.queryPushInfo(mQueryText, startIndex, 20L, Application
                .getInstance().getUserInfo().getUserId());
        if (isrefresh) {
            // The old items are dropped on refresh even when the query returns null, which leaves
            // an empty list.
            mPushList.clear();
        }
        if (notices != null) {
            mPushList.addAll(notices);
        }

        mAdapter.notifyDataSetChanged();

        // An empty result is reported only on refresh: the message tab shows the load-error text
        // and a search shows the no-result text. An empty load-more stays silent.
        if (isrefresh) {
            if (notices == null || notices.size() == 0) {
                if (mQueryText == null) {
                    Toast.makeText(mCallback, R.string.user_list_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mCallback, R.string.search_no_result, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Load-more stays on after any non-empty page, even one shorter than 20, so it takes one
        // more pull returning nothing to turn it off.
        if (notices == null || notices.size() == 0) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }

        // Stops whichever indicator matches the kind of load that was just made.
        if (isrefresh) {
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the message tab adds the menu, and setHasOptionsMenu is called only in that case
        // too.
        if (mQueryText == null) {
            inflater.inflate(R.menu.menu_message, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        case R.id.action_search:
            Intent intent = new Intent(mCallback, SearchActivity.class);
            intent.putExtra("from", "NotifyFragment");
            startActivity(intent);
            break;
        default:
            break;
        }

        // The parent's result is returned even after starting the search, so the item is not
        // reported as handled here.
        return super.onOptionsItemSelected(item);

    }

    private DragListView.IXListViewListener mListListener = new DragListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            loadSystemMessage(true);
        }

        @Override
        public void onLoadMore() {
            loadSystemMessage(false);
        }

    };

    private void initChatAndNotifyRadios() {
        mMessageAndNotificationGroup.setOnCheckedChangeListener(mOnChatAndNoticeChangeListener);

    }

    private RadioGroup.OnCheckedChangeListener mOnChatAndNoticeChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Defaults to the message fragment, so an unknown id switches to chat.
            MainActivity.FragmentTag tag = MainActivity.FragmentTag.MESSAGE_FRAGMENT;
            switch (checkedId) {
            case R.id.action_chat:
                tag = MainActivity.FragmentTag.MESSAGE_FRAGMENT;
                break;

            case R.id.action_notice:
                tag = MainActivity.FragmentTag.NOTIFY_FRAGMENT;
                break;

            default:
                break;
            }

            replaceFragment(tag);
        }
    };

    /**
     * Builds a fresh fragment with a null query and replaces whatever is in R.id.container;
     * picking the notice tab therefore makes a new NotifyFragment rather than reusing this one.
     */
    private void replaceFragment(MainActivity.FragmentTag tag) {
        Fragment mFragment = null;
        switch (tag) {
        case MESSAGE_FRAGMENT:
            mFragment = new MessageFragment(null);
            break;

        case NOTIFY_FRAGMENT:
            mFragment = new NotifyFragment(null);
            break;

        default:
            break;
        }
        if (mFragment != null) {
            FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.container, mFragment);
            mFragmentTransaction.commit();
        }
    }

    /**
     * All four image-loading callbacks do nothing; the photo is simply shown once it loads.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onTakeToSee(String transactionId) {
        // The notice is marked first and the list reloaded from index 0 afterwards, so the updated
        // status is shown.
        mNoticeDao.updateTrancationStatus(transactionId);

        loadSystemMessage(true);
    }
}
