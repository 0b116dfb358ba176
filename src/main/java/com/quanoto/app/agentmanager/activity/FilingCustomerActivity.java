/*
 * Records a broker's new customer against one building or apartment. onCreate reads the property
 * id and house type from the launching intent, builds the form through initView, then requests a
 * property summary; onCallBack fills the header from it. The form takes a name, a gender, up to
 * three phone rows (typed or picked from the device contacts) and intention filters: a price
 * range, districts and property types. Every filter change goes through changeIntentInfo to
 * refresh one summary line. save checks the phones, assembles an AddBrokerCustomerInfo, posts it,
 * and opens the customer detail screen when the server returns a result.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.AddBrokerCustomerInfo;
import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.BaseInfo;
import com.quanoto.lib.bean.BuildingHousingId;
import com.quanoto.lib.bean.CustomerTel;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.Intention;
import com.quanoto.lib.bean.LocationMap;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.TranscationResult;
import com.quanoto.lib.server.BaseInformationClient;
import com.quanoto.lib.server.CustomersInfoClient;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.util.UserNameTextWatcher;
import com.quanoto.lib.view.CleanableEditText;
import com.quanoto.lib.view.CustomProgressDialog;
import com.quanoto.lib.view.FlowLayout;
import com.quanoto.lib.view.RangeSeekBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Form views and the chosen ranges live in fields so the click listeners, the server callbacks and
 * save can all read the same state.
 */
public class FilingCustomerActivity extends BaseActivity {

    private Context mContext;

    private LayoutInflater mInflater;

    private LinearLayout mBuildingDetailLayout;

    private ImageButton mContacts;
    private ImageButton mAdd;

    private TextView mIntentTextView;
    private ImageButton mExpandBtn;
    private ImageButton mShrinkBtn;
    private LinearLayout mIntentSelections;

    /**
     * Taken from the "HouseType" extra; it picks the price scale and units, which summary loader
     * runs, how the result is cast and which type is sent on save.
     */
    private Constants.HouseType mHouseType;
    /**
     * Used to load the summary for non-apartment types, and always sent as the single
     * BuildingHousingId on save.
     */
    private String mBuildingId;
    private String mApartmentId;
    private ImageView mProjectPicture;
    private TextView mBuildingTitle;
    private TextView mCounty;
    private TextView mBusinessDistrict;
    private TextView mAddressDetail;
    private EditText mFriendName;

    private CheckBox mSex;

    private LinearLayout mUserTelNumber;

    private TextView price_TV;

    /**
     * Formatted price text for the summary line. It stays empty until the seek bar first moves,
     * while save recomputes the range itself.
     */
    private String price = "";

    private FlowLayout mPlaceLayout;

    private FlowLayout mType;

    /**
     * Parallel to the district checkboxes in display order; getArea joins the checked ones.
     */
    private List<CheckBox> mPlaceCheckBoxList = new ArrayList<CheckBox>();

    private List<CheckBox> mTypeCheckBoxList = new ArrayList<CheckBox>();

    /**
     * Kept as a field because saveResponseHandler reads the type that was sent.
     */
    AddBrokerCustomerInfo mAddCustomerInfo;

    /**
     * Inputs that save reads. The layout's own phone field is entry zero until a contact pick
     * rebuilds the list.
     */
    private List<EditText> mTelEditViewList = new ArrayList<EditText>();

    private CustomProgressDialog mProgressDialog;

    private LinearLayout add_intent_building_ll;

    private String buildingTitle;
    private HouseInfoClient mHouseInfoClient;

    /**
     * Current thumb positions; initPriceErea resets them to 0 and the scale maximum.
     */
    private int mSeekBarMinValue;
    private int mSeekBarMaxValue;
    // 售价最大值
    private int mMaxV;
    /**
     * 联系人
     */
    private View.OnClickListener contactslListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            // Request code 0. onActivityResult does not check it, so any OK result carrying data
            // is parsed as a contact.
            startActivityForResult(intent, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_filing_customer);

        ActionBar ab = getActionBar();
        ab.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM
                        | ActionBar.DISPLAY_HOME_AS_UP
        );
        ab.setCustomView(R.layout.action_bar_filing_customer);

        ab.show();

        // The extras must be read before initView, because initIntentView branches on mHouseType.
        Intent intent = getIntent();
        mBuildingId = intent.getStringExtra("buildingId");
        mHouseType = (Constants.HouseType) intent.getSerializableExtra("HouseType");
        mInflater = getLayoutInflater();
        mHouseInfoClient = new HouseInfoClient(this);
        initView();

        // Apartments are looked up by apartmentId and everything else by buildingId; onCallBack
        // casts the result using the same test.
        if (mHouseType == Constants.HouseType.NEW_APARTMENT) {
            mApartmentId = intent.getStringExtra("apartmentId");
            mHouseInfoClient.getHouseSimpleInfo(mApartmentId, mHouseType, onCallBack);
        } else {
            mHouseInfoClient.getHouseSimpleInfo(mBuildingId, mHouseType, onCallBack);
        }

        // Tapping the property header just closes this screen.
        mBuildingDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created here but shown only by save, once the phones have passed validation.
        mProgressDialog = new CustomProgressDialog(this);
    }

    private void initView() {
        // getView has to run first, since the listeners below are attached to the fields it
        // assigns.
        getView();
        initIntentView();
        mContacts.setOnClickListener(contactslListener);
        mAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appends a blank row, subject to the three-row cap in addPhoneView.
                addPhoneView("");
            }
        });

        mExpandBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the hidden button's space so the other button stays in place,
                // while the panel uses GONE so it collapses.
                mExpandBtn.setVisibility(View.INVISIBLE);
                mShrinkBtn.setVisibility(View.VISIBLE);
                mIntentSelections.setVisibility(View.VISIBLE);
            }
        });
        mShrinkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mExpandBtn.setVisibility(View.VISIBLE);
                mShrinkBtn.setVisibility(View.INVISIBLE);
                mIntentSelections.setVisibility(View.GONE);
            }
        });
         
		// The commit button and the menu's save item go down the same save path.
		Button savebn = (Button) this.findViewById(R.id.btn_commit);
		savebn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
				
			}
		});
    }

    private void getView() {

        mBuildingDetailLayout = (LinearLayout) findViewById(R.id.filing_building_project_linearlayout);
        mProjectPicture = (ImageView) findViewById(R.id.project_pic);
        mBuildingTitle = (TextView) findViewById(R.id.building_title);
        mCounty = (TextView) findViewById(R.id.county);
        mBusinessDistrict = (TextView) findViewById(R.id.businessDistrict);
        mAddressDetail = (TextView) findViewById(R.id.address_detail);
        // The friend-name field is a CleanableEditText, with UserNameTextWatcher filtering what is
        // typed.
        mFriendName = (CleanableEditText) findViewById(R.id.friend_name);
        mFriendName.addTextChangedListener(new UserNameTextWatcher(mFriendName));

        mSex = (CheckBox) findViewById(R.id.sex);
        mContacts = (ImageButton) findViewById(R.id.contacts);

        // This layout field becomes the first phone input. Rows added later go into
        // mUserTelNumber, which is what addPhoneView counts against its limit.
        EditText edit = (EditText) findViewById(R.id.friend_telephone);

        mTelEditViewList.add(edit);
        mAdd = (ImageButton) findViewById(R.id.add_tel_number);
        ((LinearLayout) findViewById(R.id.Intent_building)).setVisibility(View.GONE);
        mUserTelNumber = (LinearLayout) findViewById(R.id.usertel_area);
        mIntentTextView = (TextView) findViewById(R.id.tv_intent_info);
        mExpandBtn = (ImageButton) findViewById(R.id.btn_expansion);
        mShrinkBtn = (ImageButton) findViewById(R.id.btn_shrink);
        price_TV = (TextView) findViewById(R.id.tv_price);
        add_intent_building_ll = (LinearLayout) findViewById(R.id.filing_building_info);
    }

    /**
     * 初始化意向面板，如果是出租，则显示租金否则显示售价
     */
    private void initIntentView() {
        String ClientIntent = null;

        // New houses and new apartments share one scale and the same unit formatting in
        // getPriceRange.
        if (mHouseType == Constants.HouseType.NEW_HOUSE || mHouseType == Constants.HouseType.NEW_APARTMENT) {
            String hint = getResources().getString(R.string.add_customer_paying_intent);
            ClientIntent = getResources().getString(R.string.add_customer_customer_paying_intent);
            mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);
            // Seek bar max and offset per type: new house 40000/1000, used house 1000/10, rental
            // 15000/1000. getPriceRange formats them with the unit for the same type.
            initPriceErea(40000, 1000);
        } else if (mHouseType == Constants.HouseType.USED_HOUSE) {

            String hint = getResources().getString(R.string.add_customer_paying_intent);
            ClientIntent = getResources().getString(R.string.add_customer_customer_paying_intent);
            mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);
            initPriceErea(1000, 10);
        } else if (mHouseType == Constants.HouseType.RENTAL_HOUSE) {
            // For rentals the price label is swapped for the rent label.
            price_TV.setText(R.string.rent);
            String hint = getResources().getString(R.string.add_customer_rental_intent);
            ClientIntent = getResources().getString(R.string.add_customer_customer_rental_intent);
            mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);
            initPriceErea(15000, 1000);
        }

        // Both flow layouts are looked up inside the panel that the branch above assigned.
        mPlaceLayout = (FlowLayout) mIntentSelections.findViewById(R.id.radio_flow_place);
        mType = (FlowLayout) mIntentSelections.findViewById(R.id.radio_flow_type);

        mIntentTextView.setText(ClientIntent);
        // District boxes are drawn right away from the Application's district list; type boxes
        // arrive asynchronously through initTypeArea.
        drawCheckBoxView(mPlaceLayout, Application.getInstance().getDistrictInfo(), mPlaceCheckBoxList);

        initTypeArea();
    }

    private void initTypeArea() {

        BaseInformationClient baseClient = new BaseInformationClient(this);
        baseClient.getPropertyType(new BaseInformationClient.OnLoadBaseInformationCallBack() {
            @Override
            public void onLoadSuccess(List<BaseInfo> baseinfos) {
                // The type list is the local string array followed by the server types. If the
                // server returns null, no type boxes are drawn at all.
                if (baseinfos != null) {
                    List<String> propertyTypes = new ArrayList<String>();
                    String[] data = getResources().getStringArray(R.array.house_type_list);

                    propertyTypes.addAll(Arrays.asList(data));
                    for (BaseInfo info : baseinfos) {
                        propertyTypes.add(info.getType());
                    }

                    drawCheckBoxView(mType, propertyTypes, mTypeCheckBoxList);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 解析获取到的电话号码
        if (data != null && resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // The first query supplies the display name and contact id. The second query lists
            // every phone row for that id.
            Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
            cursor.moveToFirst();
            String username = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            cursor.close();
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

            // The name is filled in even when no usable number is found.
            mFriendName.setText(username);
            mFriendName.setSelection(mFriendName.getText().length());
            List<String> mPhoneList = new ArrayList<String>();
            while (phone.moveToNext()) {
                String userphone = phone.getString(phone.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                // 去掉空格及号码前缀
                userphone = userphone.replaceAll(" ", "");
                // When the number starts with the prefix resource, exactly three characters are
                // dropped, whatever that string's length.
                if (userphone.startsWith(getResources().getString(R.string.telephone_start_with))) {
                    userphone = userphone.substring(3);
                }
                // Only numbers that are eleven characters long after stripping, and that pass
                // isMobile, are kept. Others are silently ignored.
                if (userphone.length() == 11) {
                    Boolean result = AndroidHelper.isMobile(userphone);
                    if (result) {
                        mPhoneList.add(userphone);
                    }
                }
            }
            phone.close();
            // With no usable number the user gets a toast, and the call below still resets the
            // rows to one blank input.
            if (mPhoneList.size() == 0) {
                Toast.makeText(mContext,
                        getResources().getString(R.string.filing_customer_no_tel_error),
                        Toast.LENGTH_SHORT).show();
            }
            addPhoneViewByContacts(mPhoneList);
        } else {
            return;
        }
    }

    /**
     * 添加电话
     *
     * @param phoneList 从联系人中读取的电话号码
     */
    private void addPhoneViewByContacts(List<String> phoneList) {
        // Trims the list to three by removing index 3 repeatedly. For five numbers the loop runs
        // for i = 3 and 4, so two are removed and three remain. The caller's list is changed in
        // place.
        if (phoneList.size() > 3) {
            for (int i = 3, listSize = phoneList.size(); i < listSize; i++) {
                phoneList.remove(3);
            }
        }

        // childCount is captured once and index 0 is removed each time, which clears every row.
        for (int i = 0, childCount = mUserTelNumber.getChildCount(); i < childCount; i++) {
            mUserTelNumber.removeViewAt(0);
        }
        // Cleared alongside the views so that save never reads inputs that are no longer on
        // screen.
        mTelEditViewList.clear();

        if (phoneList.size() > 0) {
            for (String phone : phoneList) {
                addPhoneView(phone);
            }
        } else {
            // An empty pick still leaves one blank row to type into.
            addPhoneView("");
        }
    }

    /**
     * 添加电话号码布局
     */
    private void addPhoneView(String phone) {
        // Caps the rows at three children. Each new row's contacts button shares the same
        // listener, so picking from any row replaces all rows.
        if (mUserTelNumber.getChildCount() < 3) {
            View addPhoneLayout = getLayoutInflater().inflate(R.layout.item_add_telephone, null);
            mUserTelNumber.addView(addPhoneLayout);
            ImageButton newContacts = (ImageButton) addPhoneLayout.findViewById(R.id.contacts);
            newContacts.setOnClickListener(contactslListener);
            CleanableEditText editText = (CleanableEditText) addPhoneLayout.findViewById(R.id.friend_telephone);
            editText.setText(phone);
            // Registering the input here is what makes save and getPhoneList see it.
            mTelEditViewList.add(editText);
        } else {
            Toast.makeText(this, R.string.add_customer_no_more_tel, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 绘制可选择的复选框
     *
     * @param layout 复选框所在的布局
     * @param places 复选框文字
     * @param list   保存生成的复选框
     */
    private void drawCheckBoxView(FlowLayout layout, List<String> places, List<CheckBox> list) {

        // The first child of each inflated item is expected to be the CheckBox. The list is
        // appended to and never cleared, so drawing twice would duplicate entries.
        for (String place : places) {
            LinearLayout buttonLayout = (LinearLayout) mInflater.inflate(
                    R.layout.item_intent_selection_button,
                    null);
            CheckBox checkBox = (CheckBox) buttonLayout.getChildAt(0);
            list.add(checkBox);
            checkBox.setText(place);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any toggle rebuilds the whole summary line from the current state.
                    changeIntentInfo();
                }
            });

            layout.addView(buttonLayout);
        }
    }

    /**
     * 更改意向面板文字
     */
    private void changeIntentInfo() {
        // Pieces are joined with single spaces. Price "P", districts "A,B" and type "T" give "P
        // A,B T". Because price starts as "", the line begins with a space until the seek bar
        // moves.
        String s = price == null ? "" : (price + " ");
        String place = getArea();
        if (!place.isEmpty()) {
            place = place + " ";
        }
        String apartmentType = getApartmentType();
        mIntentTextView.setText(s + place + apartmentType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; returning true still lets the options menu be created.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The home case is the up arrow that onCreate enables on the action bar.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                save();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void save() {
        String value = mFriendName.getText().toString();
        String friendName = "";
        // Only plain spaces are removed from the name. A name made entirely of spaces becomes
        // null, so the field is sent as null instead of as empty text.
        if (value != null && !value.isEmpty()) {
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] != ' ') {
                    friendName += chars[i];
                }
            }
        }
        if (friendName.isEmpty()) {
            friendName = null;
        }

        List<CustomerTel> phoneList = new ArrayList<CustomerTel>();

        // Empty rows are skipped. The first non-empty row that fails isMobile aborts the whole
        // save with a toast, and nothing is sent.
        for (EditText view : mTelEditViewList) {
            String phone = view.getText().toString();
            if (phone == null || phone.isEmpty()) {
                continue;
            }
            if (!AndroidHelper.isMobile(phone)) {
                Toast.makeText(mContext,
                        getResources().getString(R.string.alert_message_edit_tel_number_error), Toast.LENGTH_SHORT).show();
                view.setFocusable(true);
                return;
            }
            CustomerTel tel = new CustomerTel();
            tel.setPhone(phone);
            phoneList.add(tel);
        }

        // If every row was empty, the user is warned and focus goes to the first input.
        if (phoneList.size() == 0) {
            Toast.makeText(mContext,
                    getResources().getString(R.string.alert_message_edit_tel_number_error),
                    Toast.LENGTH_SHORT).show();
            mTelEditViewList.get(0).setFocusable(true);
        } else {
            mAddCustomerInfo = new AddBrokerCustomerInfo();
            UserInfo info = Application.getInstance().getUserInfo();
            mAddCustomerInfo.setBrokerId(info.getUserId());
            // The dialog is shown only after validation succeeds, and saveResponseHandler
            // dismisses it.
            mProgressDialog.show();
            mAddCustomerInfo.setTel(phoneList);
            mAddCustomerInfo.setName(friendName);
            // The type given is the one sent; an apartment's customer is a new-house customer.
            mAddCustomerInfo.setType(mHouseType == Constants.HouseType.NEW_APARTMENT
                    ? Constants.HouseType.NEW_HOUSE.getType() : mHouseType.getType());
            // A checked box sends "1" and an unchecked one sends "0".
            mAddCustomerInfo.setGender(mSex.isChecked() ? "1" : "0");

            // Exactly one id, mBuildingId, is sent, and that holds for apartments too.
            BuildingHousingId id = new BuildingHousingId();
            id.setId(mBuildingId);
            List<BuildingHousingId> ids = new ArrayList<BuildingHousingId>();
            ids.add(id);
            mAddCustomerInfo.setBuildingHousingIds(ids);
            // getIntention formats the price afresh, so the full default range is sent even when
            // the seek bar was never touched.
            mAddCustomerInfo.setIntention(getIntention());

            CustomersInfoClient client = new CustomersInfoClient(this);
            client.insertBroker(mAddCustomerInfo, saveResponseHandler);
        }
    }

    /**
     * 增加经纪人客户的回调
     */
    CustomersInfoClient.OnInsertBrokerCallBack saveResponseHandler = new CustomersInfoClient.OnInsertBrokerCallBack() {
        @Override
        public void onReportSuccess(TranscationResult transcationResult) {
            // With a non-null result this opens ClientDetailsActivity with the new customerId and
            // the type that was sent, then closes this screen. A null result only dismisses the
            // dialog.
            mProgressDialog.dismiss();
            if (transcationResult != null) {
                Intent intent = new Intent();
                intent.putExtra("customerId", transcationResult.getCustomerId());
                intent.putExtra("housingtype", mAddCustomerInfo.getType());
                intent.setClass(FilingCustomerActivity.this, ClientDetailsActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Checked district labels are joined with commas in drawing order. With the second and third
     * boxes checked out of A, B and C the result is "B,C", and an empty string means none are
     * checked.
     */
    public String getArea() {
        String place = "";
        for (int i = 0; i < mPlaceCheckBoxList.size(); i++) {
            CheckBox box = mPlaceCheckBoxList.get(i);
            if (box.isChecked()) {
                if (!place.isEmpty())
                    place += ",";
                place += (box.getText().toString());
            }
        }
        return place;
    }

    /**
     * Same joining rule as getArea, applied to the property-type boxes.
     */
    public String getApartmentType() {
        String apartmentType = "";
        for (int i = 0; i < mTypeCheckBoxList.size(); i++) {
            CheckBox box = mTypeCheckBoxList.get(i);
            if (box.isChecked()) {
                if (!apartmentType.isEmpty()) {
                    apartmentType += ",";
                }
                apartmentType += (box.getText().toString());
            }
        }
        return apartmentType;
    }

    /**
     * Gathers the price range, districts and property types as they stand when save runs.
     */
    private Intention getIntention() {
        Intention intention = new Intention();
        intention.setPrice(getPriceRange());
        intention.setArea(getArea());
        intention.setApartmentType(getApartmentType());
        return intention;
    }

    /**
     * @return 添加的客户电话
     */
    private List<CustomerTel> getPhoneList() {
        List<CustomerTel> list = new ArrayList<CustomerTel>();
        for (EditText view : mTelEditViewList) {
            String phone = view.getText().toString();
            if (phone != null && !phone.isEmpty()) {
                CustomerTel tel = new CustomerTel();
                tel.setPhone(phone);
                list.add(tel);
            }
        }
        return list;
    }

    HouseInfoClient.OnLoadHouseInfoCallBack onCallBack = new HouseInfoClient.OnLoadHouseInfoCallBack() {
        @Override
        public void onLoad(Serializable result) {
            // The cast must match the lookup chosen in onCreate: ApartmentInfo for apartments,
            // HouseSimpleInfo for every other type.
            if (mHouseType == Constants.HouseType.NEW_APARTMENT) {
                successApartment((ApartmentInfo) result);
            } else {
                success((HouseSimpleInfo) result);
            }
        }
    };

    /**
     * Returns "error" for null and an empty string otherwise; onCallBack discards the value.
     */
    public String success(HouseSimpleInfo houseSimpleData) {
        String errorMsg = "";
        if (null == houseSimpleData) {
            errorMsg = "error";
        } else {
            buildingTitle = houseSimpleData.getTitle();
            mBuildingTitle.setText(buildingTitle);
            String county = houseSimpleData.getCounty();
            mCounty.setText(county);
            String businessDistrict = houseSimpleData.getBusinessDistrict();
            mBusinessDistrict.setText(businessDistrict);
            String addressDetail = houseSimpleData.getAddressDetail();
            mAddressDetail.setText(addressDetail);
            List<LocationMap> locationMap = houseSimpleData.getLocationMap();
            // The first location-map entry's key is appended to a fixed image path. When there are
            // no entries, the built-in project picture is used instead.
            if (locationMap != null && locationMap.size() != 0) {
                String locationMapBitmap = locationMap.get(0).getMap();
                String serverUrl = "http://image2.images.example/v1/tfs/" + locationMapBitmap;
                ImageLoaderUtil imageLoader = new ImageLoaderUtil(mContext,
                        Constants.HoldPlaceImageType.HP_DEFULT);
                imageLoader.loadImageOnImageView(serverUrl, mProjectPicture, null);

            } else {
                mProjectPicture.setBackgroundResource(R.drawable.ic_project_pic);
            }
        }
        return errorMsg;
    }


    /**
     * Unlike success, this does not check for null and sets neither county nor business district.
     * It always requests an image, with no placeholder branch.
     */
    public String successApartment(ApartmentInfo apartmentInfo) {
        String errorMsg = "";
        buildingTitle = apartmentInfo.getTitle();
        mBuildingTitle.setText(buildingTitle);
        String addressDetail = apartmentInfo.getAddressDetail();
        mAddressDetail.setText(addressDetail);
        String locationMapBitmap = apartmentInfo.getApartmentMap();
        String serverUrl = "http://image2.images.example/v1/tfs/" + locationMapBitmap;
        ImageLoaderUtil imageLoader = new ImageLoaderUtil(mContext,
                Constants.HoldPlaceImageType.HP_DEFULT);
        imageLoader.loadImageOnImageView(serverUrl, mProjectPicture, null);
        return errorMsg;
    }

    private void initPriceErea(int maxV, int offset) {
        RangeSeekBar mSeekBar = (RangeSeekBar) mIntentSelections.findViewById(R.id.price_range_seekbar);
        // The maximum is stored so getPriceRange can tell when the upper thumb sits at the top of
        // the scale.
        mMaxV = maxV;
        mSeekBarMinValue = 0;
        mSeekBarMaxValue = maxV;

        mSeekBar.setRangeValues(0, maxV, offset);
        mSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue,
                                                    Integer maxValue) {
                // Each move stores both thumbs, reformats price and refreshes the summary, in that
                // order, because changeIntentInfo reads price.
                mSeekBarMaxValue = maxValue;
                mSeekBarMinValue = minValue;
                price = getPriceRange();
                changeIntentInfo();
            }
        });
    }

    private String getPriceRange() {
        StringBuffer sb = new StringBuffer();
        // For new houses, an upper thumb at the maximum prints the open-ended label instead of a
        // number. Min 1000 with max 40000 gives 1000, the ten-thousand unit, "-", and then that
        // label.
        if (mHouseType == Constants.HouseType.NEW_HOUSE || mHouseType == Constants.HouseType.NEW_APARTMENT) {
            sb.append(mSeekBarMinValue);
            sb.append(getString(R.string.price_unit_ten_thousand));
            sb.append("-");
            if (mSeekBarMaxValue == mMaxV) {
                sb.append(getString(R.string.demo_max_label));
            } else {
                sb.append(mSeekBarMaxValue);
                sb.append(getString(R.string.price_unit_ten_thousand));
            }
        } else if (mHouseType == Constants.HouseType.USED_HOUSE) {
            sb.append(mSeekBarMinValue);
            sb.append(getString(R.string.price_unit_ten_thousand));
            sb.append("-");
            sb.append(mSeekBarMaxValue);
            sb.append(getString(R.string.price_unit_ten_thousand));
        } else if (mHouseType == Constants.HouseType.RENTAL_HOUSE) {
            sb.append(mSeekBarMinValue);
            sb.append(getString(R.string.price_unit_yuan));
            sb.append("-");
            sb.append(mSeekBarMaxValue);
            sb.append(getString(R.string.price_unit_yuan));
        }
        return sb.toString();
    }
}
