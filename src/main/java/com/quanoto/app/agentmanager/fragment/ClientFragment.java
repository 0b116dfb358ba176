/*
 * Hosts three customer lists, for new, second-hand and rental houses, in a ViewPager kept in step
 * with a radio group. Checking a radio sets the current customer type and page and refreshes that
 * page's list with the shared progress dialog. Swiping checks the matching radio, which then runs
 * the same path. With a null query text the fragment also installs an action bar with the broker
 * photo, a search button and an add-customer button that first requires a bound store.
 */
package com.quanoto.app.agentmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.AddCustomersActivity;
import com.quanoto.app.agentmanager.activity.MyInfoTiedToStoreActivity;
import com.quanoto.app.agentmanager.activity.SearchActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.adapter.FragmentAdapter;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.CustomerType;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ClientFragment extends Fragment implements ViewPager.OnPageChangeListener {

    MyInfoFragment my;
    // 搜索关键字，为null时显示默认的ActionBar
    private String mQueryText = "";

    private Activity mCallback;
    /**
     * Assigned only in home mode and stays null when a query text is given.
     */
    private ActionBar mDefaultBar;

    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private List<Fragment> mFragments;
    private RadioButton mNewHouseRadio;
    private RadioButton mSecondHandHouseRadio;
    private RadioButton mRentalHouseRadio;

    private FragmentAdapter mFragmentAdapter;

    private InnerFragment mNewHousePage;
    private InnerFragment mSecondHandHousePage;
    private InnerFragment mRentalHousePage;
    /**
     * 当前选中类型, Esf, Xf, Zf
     */
    private Constants.CustomerType mCurrentType;
    /**
     * Rebuilt in each onAttach, because a dialog belongs to the activity it was created with; the
     * page being refreshed receives it.
     */
    private CustomProgressDialog mProgressDialog;

    /**
     * Always the page of the checked radio; the add-customer button sets its refresh flag.
     */
    private InnerFragment mCurrentInnerFragment;

    /**
     * Updated from the broker info on each add tap, but it keeps its last value when the broker
     * info is null.
     */
    private String mBrokerStoreCode = "";

    /**
     * The value is passed on to all three ClientInnerFragment instances. It is kept in the
     * arguments as well, so a fragment that the system re-creates gets it back.
     */
    public ClientFragment(String queryText) {
        this.mQueryText = queryText;
        Bundle arguments = new Bundle();
        arguments.putString("queryText", queryText);
        setArguments(arguments);
    }

    /** The customer tab; the system re-creates a saved fragment through this constructor. */
    public ClientFragment() {
        this(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mCallback = activity;
        // onAttach runs before onCreateView, so initView hands this value to any new page it
        // creates.
        mQueryText = getArguments().getString("queryText");
        // A retained instance is attached to each new activity without onCreate running again, so
        // the action bar and the progress dialog of that activity are set up here.
        initActionBar();

        mProgressDialog = new CustomProgressDialog(mCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive a rotation, but onCreateView still runs again, and page() then finds the
        // pages the fragment manager already holds.
        setRetainInstance(true);
    }

    private void initActionBar() {
        if (mQueryText == null) {
            // Allows the fragment to take part in the options menu; it adds no menu items of its
            // own.
            setHasOptionsMenu(true);

            // init ActionBar
            mDefaultBar = mCallback.getActionBar();
            mDefaultBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mDefaultBar.setCustomView(R.layout.action_bar_client);
            mDefaultBar.show();

            ImageView photo = (ImageView) mDefaultBar.getCustomView().findViewById(R.id.circularImageView_photo);
            ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil(mCallback, Constants.HoldPlaceImageType.HP_ME);
            // Without broker info the photo keeps its placeholder.
            if (Application.getInstance().getBrokerInfo() != null) {
                String userImgUrl = "http://images.example/v1/tfs/" + Application.getInstance().getBrokerInfo().getFace();
                imageLoaderUtil.loadImageOnImageView(userImgUrl, photo, null);
            }

            ImageButton btn_search = (ImageButton) mDefaultBar.getCustomView().findViewById(R.id.btn_search);
            btn_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mCallback, SearchActivity.class);
                    intent.putExtra("from", "ClientFragment");
                    startActivity(intent);
                }
            });

            ImageButton btn_addCustomer = (ImageButton) mDefaultBar.getCustomView().findViewById(R.id.btn_add_customer);
            btn_addCustomer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Read on each tap, so a store bound in the meantime counts.
                    BrokerInfo brokerInfo = Application.getInstance().getBrokerInfo();
                    if (brokerInfo != null) {
                        mBrokerStoreCode = brokerInfo.getStoreCode();
                    }
                    // 如果未绑定门店，需要先绑定门店
                    if (mBrokerStoreCode == null || mBrokerStoreCode.equals("")) {
                        Intent intent = new Intent(mCallback, MyInfoTiedToStoreActivity.class);
                        startActivity(intent);
                    }
                    else {
                        // Sets isRefreshList on the page of the current tab before the add screen
                        // opens.
                        mCurrentInnerFragment.isRefreshList = true;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // mCurrentType follows the checked radio and is passed as a Serializable
                        // enum under customertype.
                        bundle.putSerializable("customertype", mCurrentType);
                        intent.putExtras(bundle);
                        intent.setClass(mCallback, AddCustomersActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        initRadios(view);

        mViewPager = (ViewPager) view.findViewById(R.id.pager_content);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.main_radio);

        mFragments = new ArrayList<Fragment>();
        mNewHouseRadio = (RadioButton) view.findViewById(R.id.radio_new_house);
        mSecondHandHouseRadio = (RadioButton) view.findViewById(R.id.radio_second_hand_house);
        mRentalHouseRadio = (RadioButton) view.findViewById(R.id.radio_rental);

        // Index and type must match the radio listener and the child order of mRadioGroup: 0 is
        // new house, 1 is second-hand and 2 is rental.
        mNewHousePage = page(0, CustomerType.NEW_HOUSE);
        mSecondHandHousePage = page(1, CustomerType.SECONDHAND_HOUSE);
        mRentalHousePage = page(2, CustomerType.RENTAL_HOUSE);

        mFragments.add(mNewHousePage);
        mFragments.add(mSecondHandHousePage);
        mFragments.add(mRentalHousePage);

        // The adapter uses the same fragment manager that page() searches by tag, so restored
        // pages and the adapter agree.
        mFragmentAdapter = new FragmentAdapter(getFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(this);

        // Starts on the new-house page and refreshes it here, because the radio listener reacts
        // only to a change of check.
        mCurrentType = CustomerType.NEW_HOUSE;
        mCurrentInnerFragment = mNewHousePage;
        mCurrentInnerFragment.refreshList(mCallback, mProgressDialog);
    }

    /**
     * The page that the fragment manager already holds for index, or a new one. A recreated
     * activity restores the pages under the pager adapter's tags and the adapter shows those, so
     * they are the ones to refresh.
     */
    private InnerFragment page(int index, CustomerType type) {
        // For index 2 the tag is android:switcher:, then the pager's id, then :2. Any match is
        // cast to InnerFragment.
        Fragment page = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_content + ":" + index);
        // A new page receives the same query text as this fragment.
        return page != null ? (InnerFragment) page : new ClientInnerFragment(type, mQueryText);
    }

    private void initRadios(View view) {
        RadioButton newHouseRadio = (RadioButton) view.findViewById(R.id.radio_new_house);
        newHouseRadio.setOnCheckedChangeListener(mOnCheckedChangeListener);

        RadioButton secondHandHouseRadio = (RadioButton) view.findViewById(R.id.radio_second_hand_house);
        secondHandHouseRadio.setOnCheckedChangeListener(mOnCheckedChangeListener);

        RadioButton rentalHouseRadio = (RadioButton) view.findViewById(R.id.radio_rental);
        rentalHouseRadio.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Shared by all three radios. The radio that becomes unchecked also fires, and the isChecked
     * test filters it out.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.radio_new_house:
                        mCurrentType = CustomerType.NEW_HOUSE;
                        mCurrentInnerFragment = mNewHousePage;
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_second_hand_house:
                        mCurrentType = CustomerType.SECONDHAND_HOUSE;
                        mCurrentInnerFragment = mSecondHandHousePage;
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.radio_rental:
                        mCurrentType = CustomerType.RENTAL_HOUSE;
                        mCurrentInnerFragment = mRentalHousePage;
                        mViewPager.setCurrentItem(2);
                        break;
                }
                // Runs once for each newly checked radio. For example, a swipe to index 1 checks
                // the second-hand radio; the listener sets the type, calls setCurrentItem(1),
                // which is already the current item, and refreshes that page.
                mCurrentInnerFragment.refreshList(mCallback, mProgressDialog);
            }

        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Assumes the children of the radio group are the three buttons in page order, so getChildAt
     * for indexes 0 to 2 returns a RadioButton.
     */
    @Override
    public void onPageSelected(int index) {
        ((RadioButton) mRadioGroup.getChildAt(index)).setChecked(true);
    }
}
