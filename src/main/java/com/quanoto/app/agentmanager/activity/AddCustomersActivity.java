/*
 * Collects a new customer's name, gender, phone numbers and intentions, then sends them to the
 * server and opens that customer's detail screen. The customer type from the launching intent
 * decides which price scale is used and which texts are shown. Phone rows can be typed in, added
 * by hand, or filled from a contact picked in the address book. Chosen buildings come back from a
 * second screen as a result and are kept in the ids list. On commit, the phones are checked,
 * everything is packed into an AddBrokerCustomerInfo, and the insert callback moves on to
 * ClientDetailsActivity.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.AddBrokerCustomerInfo;
import com.quanoto.lib.bean.BaseInfo;
import com.quanoto.lib.bean.BuildingHousingId;
import com.quanoto.lib.bean.CustomerTel;
import com.quanoto.lib.bean.Intention;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.TranscationResult;
import com.quanoto.lib.server.BaseInformationClient;
import com.quanoto.lib.server.CustomersInfoClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.UserNameTextWatcher;
import com.quanoto.lib.view.CleanableEditText;
import com.quanoto.lib.view.CustomProgressDialog;
import com.quanoto.lib.view.FlowLayout;
import com.quanoto.lib.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *          添加客户
 */
public class AddCustomersActivity extends BaseActivity {

    private Context mContext;
    private TextView price_TV;
    /**
     * Price text from the slider, built by getPriceRange; it starts empty until the slider is
     * first moved.
     */
    private String price = "";
    private TextView mIntentTextView;
    private ImageButton mExpandBtn;
    private ImageButton mShrinkBtn;
    private Button mCommit;
    /**
     * Set on commit to the first valid phone number, then passed to the detail screen and to the
     * push notification.
     */
    String tel;
    private ImageButton mAddIntentBuliding;
    private LinearLayout mIntentAndCommit;
    private CheckBox mSex;

    private EditText mFriendName;
    private ImageButton mContacts;
    private LinearLayout mUserTelNumber;
    private ImageButton mAdd;
    /**
     * Area check boxes in drawing order; getArea reads them in this order.
     */
    private List<CheckBox> mPlaceCheckBoxList = new ArrayList<CheckBox>();
    private List<CheckBox> mTypeCheckBoxList = new ArrayList<CheckBox>();
    private LinearLayout mIntentSelections;
    private FlowLayout mPlaceLayout;
    private FlowLayout mType;

    private LinearLayout add_intent_building_ll;

    /**
     * Read from the launching intent; every later switch depends on it, so it must be set before
     * initView runs.
     */
    private Constants.CustomerType mCurrentType;
    private LayoutInflater mInflater;
    /**
     * Phone inputs read on commit; the entry at index 0 gets focus when no valid number was
     * entered.
     */
    private List<CleanableEditText> mTelEditViewList = new ArrayList<CleanableEditText>();

    AddBrokerCustomerInfo mAddCustomerInfo;

    private CustomProgressDialog mProgressDialog;
    private RangeSeekBar mSeekBar;
    //滑块条最小值
    private int mSeekBarMinValue;
    //滑块条最大值
    private int mSeekBarMaxValue;
    /**
     * Upper end of the slider as set by initPriceErea; a selected maximum equal to it is shown
     * with the no-limit label instead of a number.
     */
    private int mMaxV;
    private Integer priceMinValue;
    private Integer priceMaxValue;

   /**
    * Buildings picked on the building screen; they are sent with the customer, and a non-empty
    * list also triggers the push notification.
    */
   private List<BuildingHousingId> ids = new ArrayList<BuildingHousingId>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_add_customers);
        ActionBar actionBar = getActionBar();
        int showHomeOption = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP;
        actionBar.setDisplayOptions(showHomeOption);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.title_add_customer));
        //当前客户类型
        mCurrentType = (Constants.CustomerType) this.getIntent().getSerializableExtra("customertype");

        mInflater = getLayoutInflater();


        mProgressDialog = new CustomProgressDialog(this);

        initView();
    }

    /**
     * getView must run first, because initIntentView writes into views that getView looks up
     * (price_TV, mIntentTextView, mIntentAndCommit).
     */
    private void initView() {
        getView();
        initIntentView();

        //点击添加联系人按钮
        mContacts.setOnClickListener(contactslListener);

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneView("");
            }
        });

        mExpandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        mCommit.setOnClickListener(commitListener);

        mIntentAndCommit.setVisibility(View.VISIBLE);

        mAddIntentBuliding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCustomersActivity.this,BaoHousesActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("customertype",mCurrentType.getType());
                // ids.toArray() gives an Object array, so the building screen receives the current
                // selection as a serialized Object[].
                bundle.putSerializable("idslist", ids.toArray());
                intent.putExtras(bundle);
                // Request code 2; the answer is handled in onActivityResult by its result code of
                // 2, not by this request code.
                startActivityForResult(intent,2);

            }
        });

    }
    /**
     * Validates the form, builds the request and starts the insert; nothing is sent unless at
     * least one valid phone exists.
     */
    View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = mFriendName.getText().toString();
            // Only plain spaces are removed, e.g. "Li  Lei" becomes "LiLei"; a name of spaces
            // alone ends up empty and is then sent as null.
            if (name != null && !name.isEmpty()) {
                char nameArray[] = name.toCharArray();
                name = "";
                for (int i = 0; i < nameArray.length; i++) {
                    if (nameArray[i] != ' ') {
                        name += nameArray[i];
                    }
                }
            }
            if (name.isEmpty()) {
                name = null;
            }
            // Reset on each commit so a number from an earlier failed attempt is not kept.
            tel = "";
            List<CustomerTel> phoneList = new ArrayList<CustomerTel>();
            for (EditText editText : mTelEditViewList) {
                String phone = editText.getText().toString();

                // Empty rows are skipped, but a single non-empty invalid number stops the whole
                // commit with a toast and puts focus on that row.
                if (phone != null && !phone.isEmpty()) {
                    Boolean result = AndroidHelper.isMobile(phone);
                    if (result) {
                        CustomerTel customerTel = new CustomerTel();
                        customerTel.setPhone(phone);
                        phoneList.add(customerTel);
                    } else {
                        //手机号验证失败
                        Toast.makeText(mContext, getResources().getString(R.string.alert_message_edit_tel_number_error), Toast.LENGTH_SHORT).show();
                        editText.requestFocus();
                        return;
                    }

                }
            }

            // Reached when every row was empty, since an invalid entry has already returned above.
            if (phoneList.size() == 0) {
                Toast.makeText(mContext, getResources().getString(R.string.alert_message_edit_tel_number_error), Toast.LENGTH_SHORT).show();

                mTelEditViewList.get(0).setFocusable(true);

            } else {
                tel = phoneList.get(0).getPhone();
                mAddCustomerInfo = new AddBrokerCustomerInfo();
                UserInfo userInfo = Application.getInstance().getUserInfo();
                mAddCustomerInfo.setBrokerId(userInfo.getUserId());
                mAddCustomerInfo.setTel(phoneList);
                mAddCustomerInfo.setName(name);
                mAddCustomerInfo.setType(mCurrentType.getType());
                // Checked gender box is sent as "1", unchecked as "0".
                mAddCustomerInfo.setGender(mSex.isChecked() ? "1" : "0");

                mAddCustomerInfo.setBuildingHousingIds(ids);

                mAddCustomerInfo.setIntention(getIntention());
                CustomersInfoClient customersInfoClient = new CustomersInfoClient(AddCustomersActivity.this);
                // The dialog stays up until the success callback dismisses it.
                mProgressDialog.show();
                customersInfoClient.insertBroker(mAddCustomerInfo, saveResponseHandler);
            }


        }
    };

    /**
     * Handles the insert result; with a null result the dialog closes and the user stays on this
     * screen.
     */
    CustomersInfoClient.OnInsertBrokerCallBack saveResponseHandler = new CustomersInfoClient.OnInsertBrokerCallBack() {

        @Override
        public void onReportSuccess(TranscationResult transcationResult) {
            mProgressDialog.dismiss();
            if (transcationResult != null) {
                // The push goes out only for rental or second-hand customers that have at least
                // one chosen building, using the golden id from the result.
                if(mCurrentType != Constants.CustomerType.NEW_HOUSE && ids.size()>0){

                    setupPushNotication(transcationResult.getGoldenID());
                }
                Intent intent = new Intent();
                intent.putExtra("customerId", transcationResult.getCustomerId());
                intent.putExtra("housingtype",mCurrentType.getType());
                intent.putExtra("tel", tel);
                intent.setClass(AddCustomersActivity.this, ClientDetailsActivity.class);
                startActivity(intent);
                // Finishing here removes the form, so going back from the detail screen does not
                // return to it.
                finish();
            }
        }
    };

    //联系人
    private View.OnClickListener contactslListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the system contact picker; the picked contact is read in onActivityResult
            // under RESULT_OK.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Looks up the fixed views; the first phone field from the layout becomes the first entry of
     * mTelEditViewList.
     */
    private void getView() {
        mFriendName = (CleanableEditText)findViewById(R.id.friend_name);
        // The text watcher gets the same field it watches.
        mFriendName.addTextChangedListener(new UserNameTextWatcher(mFriendName));
        mSex = (CheckBox) findViewById(R.id.sex);
        mContacts = (ImageButton) findViewById(R.id.contacts);
        CleanableEditText editText = (CleanableEditText) findViewById(R.id.friend_telephone);
        mTelEditViewList.add(editText);

        mAdd = (ImageButton) findViewById(R.id.add_tel_number);
        mAddIntentBuliding = (ImageButton) findViewById(R.id.btn_add_intent_building);
        mIntentAndCommit = (LinearLayout)findViewById(R.id.Intent_building);

        mUserTelNumber = (LinearLayout) findViewById(R.id.usertel_area);

        mIntentTextView = (TextView) findViewById(R.id.tv_intent_info);
        mExpandBtn = (ImageButton) findViewById(R.id.btn_expansion);
        mShrinkBtn = (ImageButton) findViewById(R.id.btn_shrink);
        mCommit = (Button)findViewById(R.id.btn_commit);
        price_TV = (TextView)this.findViewById(R.id.tv_price);
        add_intent_building_ll = (LinearLayout) findViewById(R.id.filing_building_info);


    }

    /**
     * Sets the intent title, summary text and price scale for the customer type, then fills the
     * area and type choices. mIntentSelections is assigned only in the three listed cases.
     */
    private void initIntentView() {
        //添加意向
        String intentTitle = null;
        String intent = null;

        switch (mCurrentType) {
            case NEW_HOUSE:
                mIntentAndCommit.setVisibility(View.VISIBLE);
                intentTitle = getResources().getString(R.string.add_customer_paying_intent);
                intent = getResources().getString(R.string.add_customer_customer_paying_intent);
                mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);
                // Slider from 0 to 40000 in steps of 1000, shown in ten-thousand units.
                initPriceErea(40000,1000);
                break;
            case RENTAL_HOUSE:
                // Rentals relabel the price field as rent; the slider runs from 0 to 15000 in
                // steps of 1000, shown in yuan.
                price_TV.setText(R.string.rent);
                intentTitle = getResources().getString(R.string.add_customer_rental_intent);
                intent = getResources().getString(R.string.add_customer_customer_rental_intent);
                mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);


                initPriceErea(15000,1000);
                break;
            case SECONDHAND_HOUSE:
                intentTitle = getResources().getString(R.string.add_customer_paying_intent);
                intent = getResources().getString(R.string.add_customer_customer_paying_intent);
                mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);
                // Slider from 0 to 1000 in steps of 10, shown in ten-thousand units.
                initPriceErea(1000, 10);
                break;
            default:
                break;
        }


        mPlaceLayout = (FlowLayout) mIntentSelections.findViewById(R.id.radio_flow_place);
        mType = (FlowLayout) mIntentSelections.findViewById(R.id.radio_flow_type);

        TextView title = (TextView) findViewById(R.id.tv_intent_title);
        title.setText(intentTitle);
        mIntentTextView.setText(intent);
        //初始化区域
        drawCheckBoxView(mPlaceLayout, Application.getInstance().getDistrictInfo(), mPlaceCheckBoxList);
        initTypeArea();
    }

    /**
     * 获取户型信息
     */
    private void initTypeArea() {
        // The load is asynchronous, so the type boxes stay empty until it succeeds; a commit
        // before that sends an empty apartment type.
        BaseInformationClient baseInformationClient = new BaseInformationClient(this);

        baseInformationClient.getPropertyType(new BaseInformationClient.OnLoadBaseInformationCallBack() {
            @Override
            public void onLoadSuccess(List<BaseInfo> baseInfoList) {
                if (baseInfoList != null) {
                    List<String> propertyTypes = new ArrayList<String>();
                    // Local types from the resource array come first, followed by the server types
                    // in their given order; a null list leaves the type area empty.
                    String data[] = getResources().getStringArray(R.array.house_type_list);
                    propertyTypes.addAll(Arrays.asList(data));
                    for (BaseInfo info : baseInfoList) {
                        propertyTypes.add(info.getType());
                    }
                    drawCheckBoxView(mType, propertyTypes, mTypeCheckBoxList);
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (data != null) {
            if ((resultCode == Activity.RESULT_OK) ) {
                ContentResolver contentResolver = getContentResolver();
                Uri contactData = data.getData();
                //读取手机联系人的类(包括姓名和电话号码)
                Cursor cursor = this.getContentResolver().
                        query(contactData, null, null, null, null);
                cursor.moveToFirst();
                //获取姓名
                String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                cursor.close();
                //获取联系人电话号码
                Cursor phone = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = ?", new String[]{contactId}, null);
                mFriendName.setText(username);
                mFriendName.setSelection(mFriendName.getText().length());
                List<String> mPhoneList = new ArrayList<String>();

                while (phone.moveToNext()) {

                    String userphone = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    // Spaces are removed, then the prefix string from resources is cut off;
                    // substring(3) always drops exactly three characters, so the prefix is taken
                    // to be three long.
                    userphone = userphone.replaceAll(" ", "");
                    if (userphone.startsWith(getResources().getString(R.string.telephone_start_with))) {
                        userphone = userphone.substring(3);
                    }
                    // Only 11-character numbers that pass isMobile are kept; others are dropped
                    // without a message.
                    if (userphone.length() == 11) {
                        Boolean result = AndroidHelper.isMobile(userphone);
                        if (result) {
                            mPhoneList.add(userphone);
                        }
                    }
                }
                phone.close();
                // With no usable number a toast is shown, and addPhoneViewByContacts still resets
                // the rows to a single blank one.
                if (mPhoneList.size() == 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.filing_customer_no_tel_error), Toast.LENGTH_SHORT).show();
                }
                addPhoneViewByContacts(mPhoneList);
            }else if(resultCode == 2 && data.getExtras() != null){
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("position");
                String houses_data = bundle.getString("houses_data");
                String id = bundle.getString("houses_id");
                // A building already listed at the same position is ignored, so ids gets no
                // duplicates from repeated picks.
                if(!isFilingBuildingExsit(position)){
                    TextView tv = new TextView(this);
                    // The position is stored as the tag so isFilingBuildingExsit can find it
                    // later.
                    tv.setTag(position);
                    tv.setText(" ·"+houses_data);
                    tv.setTextSize(16);
                    tv.setPadding(8,8,8,8);
                    add_intent_building_ll.addView(tv);
                    BuildingHousingId buildingHousingId = new BuildingHousingId();
                    buildingHousingId.setId(id);
                    ids.add(buildingHousingId);
                }
            }
        }


    }

    /**
     * Scans the TextView children of the building list and compares their Integer tags with the
     * position; each such child is taken to carry a tag set when it was added.
     */
    private boolean isFilingBuildingExsit(int position){
        boolean flag = false;
        for(int i=0;i<add_intent_building_ll.getChildCount();i++) {
            if (add_intent_building_ll.getChildAt(i) instanceof TextView) {
                TextView tempTV = (TextView) add_intent_building_ll.getChildAt(i);
                int temp_position = (int) tempTV.getTag();
                if (temp_position == position) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Replaces all phone rows with the given numbers, at most three, or with a single blank row
     * when the list is empty. The caller's list is shortened in place.
     */
    private void addPhoneViewByContacts(List<String> phoneList) {

        if (phoneList.size() > 3) {
            //最多只获取三个电话
            for (int i = 3, len = phoneList.size(); i < len; i++) {
                phoneList.remove(3);
            }
        }

        //移除原有布局
        int childNums = mUserTelNumber.getChildCount();
        for (int i = 0; i < childNums; i++) {
            mUserTelNumber.removeViewAt(0);
        }
        //移除原有电话编辑控件集合
        mTelEditViewList.clear();
        if (phoneList.size() > 0) {
            for (String phone : phoneList) {
                addPhoneView(phone);
            }
        } else {


            addPhoneView("");
        }


    }

    /**
     * Adds one phone row with its own contact button, unless the container already holds three
     * children, in which case only a toast is shown.
     */
    private void addPhoneView(String phone) {
        if (mUserTelNumber.getChildCount() < 3) {
            View v = getLayoutInflater().inflate(R.layout.item_add_telephone, null);
            mUserTelNumber.addView(v);
            ImageButton addContacts = (ImageButton) v.findViewById(R.id.contacts);
            addContacts.setOnClickListener(contactslListener);
            CleanableEditText editText = (CleanableEditText) v.findViewById(R.id.friend_telephone);
            editText.setText(phone);
            mTelEditViewList.add(editText);

        } else {
            Toast.makeText(this, R.string.add_customer_no_more_tel, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Adds one check box per element to the layout and to the given list; the inflated item's
     * first child is taken to be the CheckBox. Any change to a box rebuilds the summary text.
     */
    private void drawCheckBoxView(FlowLayout layout, List<String> elements, List<CheckBox> checkBoxes) {
        for (String e : elements) {
            LinearLayout view = (LinearLayout) mInflater.
                    inflate(R.layout.item_intent_selection_button, null);
            CheckBox checkBox = (CheckBox) view.getChildAt(0);
            checkBoxes.add(checkBox);
            checkBox.setText(e);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    changeIntentInfo();
                }
            });
            layout.addView(view);
        }
    }

    /**
     * Joins the checked area labels with commas in list order, e.g. boxes A and C checked gives
     * "A,C"; with none checked it returns "".
     */
    public String getArea() {
        String area = "";
        for (int i = 0; i < mPlaceCheckBoxList.size(); i++) {
            CheckBox checkBox = mPlaceCheckBoxList.get(i);
            if (checkBox.isChecked()) {
                if (!area.isEmpty()) {
                    area += ",";
                }
                area += checkBox.getText().toString();
            }
        }
        return area;
    }

    /**
     * Same joining as getArea, done over the type boxes.
     */
    public String getApartmentType() {
        String apartmentType = "";
        for (int i = 0; i < mTypeCheckBoxList.size(); i++) {
            CheckBox checkBox = mTypeCheckBoxList.get(i);
            if (checkBox.isChecked()) {
                if (!apartmentType.isEmpty()) {
                    apartmentType += ",";
                }
                apartmentType += checkBox.getText().toString();
            }
        }
        return apartmentType;
    }

    /**
     * Builds the summary as price, areas and types separated by spaces. The price field starts as
     * "", so before the slider moves the text begins with a single space.
     */
    private void changeIntentInfo() {
        String price = this.price == null ? "" : this.price + " ";
        String area = this.getArea();
        area += !area.isEmpty() ? " " : "";
        String apartmentType = this.getApartmentType();
        mIntentTextView.setText(price + area + apartmentType);
    }

    /**
     * Price is recomputed from the slider values rather than read from the price field, so an
     * untouched slider still gives "0" plus unit, a dash and the no-limit label.
     */
    private Intention getIntention() {
        Intention intention = new Intention();
        intention.setPrice(getPriceRange());
        intention.setArea(getArea());
        intention.setApartmentType(getApartmentType());

        return intention;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }


    /**
     * Sets the slider range and step and resets the stored values to 0 and max, so the initial
     * selection is the full range.
     */
    private void initPriceErea(int max, int interal) {

        mSeekBar = (RangeSeekBar) mIntentSelections.findViewById(R.id.price_range_seekbar);

        mMaxV = max;
        mSeekBarMinValue = 0;
        //无穷大
        mSeekBarMaxValue = max;

        //设置滑块条范围值
        mSeekBar.setRangeValues(0,max, interal);

        //滑块条事件侦听
        mSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Stores the new range, then refreshes the price text and the summary.
                mSeekBarMaxValue = maxValue;
                mSeekBarMinValue = minValue;
                price = getPriceRange();
                changeIntentInfo();
            }
        });

    }

    /**
     * Formats min, a dash and max with the unit for the type; a max at the top of the scale
     * becomes the no-limit label. Example for a new house with 200 and 800: "200" plus unit, "-",
     * "800" plus unit. For a type outside the three cases the result is "".
     */
    private String getPriceRange() {
        StringBuffer valuesText = new StringBuffer();
        switch (mCurrentType) {
            case NEW_HOUSE:
                valuesText.append(mSeekBarMinValue);
                valuesText.append(getString(R.string.price_unit_ten_thousand));
                valuesText.append("-");

                if(mSeekBarMaxValue == mMaxV){
                    valuesText.append(getString(R.string.demo_max_label));
                }else{
                    valuesText.append(mSeekBarMaxValue);
                    valuesText.append(getString(R.string.price_unit_ten_thousand));
                }
                break;
            case SECONDHAND_HOUSE:
                valuesText.append(mSeekBarMinValue);
                valuesText.append(getString(R.string.price_unit_ten_thousand));
                valuesText.append("-");
                if(mSeekBarMaxValue == mMaxV){
                    valuesText.append(getString(R.string.demo_max_label));
                }else{
                    valuesText.append(mSeekBarMaxValue);
                    valuesText.append(getString(R.string.price_unit_ten_thousand));
                }
                break;
            case RENTAL_HOUSE:
                valuesText.append(mSeekBarMinValue);
                valuesText.append(getString(R.string.price_unit_yuan));
                valuesText.append("-");

                if( mSeekBarMaxValue == mMaxV){
                    valuesText.append(getString(R.string.demo_max_label));
                }else{
                    valuesText.append(mSeekBarMaxValue);
                    valuesText.append(getString(R.string.price_unit_yuan));
                }
                break;
            default:
                break;
        }
        return valuesText.toString();
    }


    /**
     * Sends the notification with the current user id, the tel chosen on commit and the id
     * returned by the insert.
     */
    private void setupPushNotication(String id){
        CloudPushHandler cloudPushHandler = new CloudPushHandler();
        UserInfo userInfo = Application.getInstance().getUserInfo();
        cloudPushHandler.sendBaoHousesNotification(this,userInfo.getUserId(),tel,id);
    }
}
