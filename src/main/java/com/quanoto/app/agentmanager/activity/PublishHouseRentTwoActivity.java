/*
 * Second step of publishing or editing a rental listing. It loads renovation, orientation,
 * facility and tag choices through BaseFacilityClient, lets the user pick them in dialogs and a
 * tag grid, and writes the form into the PublishRentEntity passed in the intent. A non-null
 * housingId selects edit mode, which fills the form from the model and sends an update instead of
 * a new publish. Lists may arrive before or after the model is applied, so the stored facilities
 * and tags are applied from both sides and guarded by one-shot flags. After the server returns a
 * house ID, local floor-plan and indoor photos are uploaded and linked to the house, and the
 * activity finishes with result code 3.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.adapter.PublishFeaturesAdapter;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.util.PublishStrHelper;
import com.quanoto.lib.Zxing.view.PublishMyGridview;
import com.quanoto.lib.bean.BaseFacilityInfo;
import com.quanoto.lib.bean.BaseTagsInfo;
import com.quanoto.lib.bean.FacilitiesInfo;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.bean.TagsInfo;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.BaseFacilityClient;
import com.quanoto.lib.server.PublishHouseClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.GetCodeButton;
import com.quanoto.lib.util.HttpClientUpload;
import com.quanoto.lib.util.PublishHouseHelper;
import com.quanoto.lib.view.CleanableEditText;
import com.quanoto.lib.view.CustomProgressDialog;
import com.quanoto.lib.view.PickerView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**租房--第二步发布房源
 */
 
public class PublishHouseRentTwoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private Application app;
	private TextView facilitiesText;
	private RelativeLayout isModifyVisible;
	private TextView towardText;
	private TextView decorateText;
	private ImageView modify;
	/**
	 * Form model received from step one; the urgent checkbox and PublishOnclick write straight
	 * into it, and the publish request sends it.
	 */
	private PublishRentEntity publishModel;
	private PublishHouseHelper mPubishhelper;
	/**
	 * Window of the dialog most recently opened by showdialog; the show methods look up their
	 * views through it, so showdialog must run first.
	 */
	private Window window;
	/**
	 * Picker inside the currently open renovation or orientation dialog.
	 */
	private PickerView dialog;
	private AlertDialog alertDialog;
	private EditText brightEdit;
	private EditText introduceEdit;
	private CheckBox hurry;
	private EditText contactEdit;
	private EditText tellEdit;
	private Button button;
	private CleanableEditText code;
	private List<BaseFacilityInfo> facilitiesData = null;
	private List<BaseFacilityInfo> renovationData;
	private List<BaseFacilityInfo> orientationData;
	private List<BaseFacilityInfo> propertyRightData;
	/**
	 * Non-null only while the phone field is in modify mode; PublishOnclick then requires the
	 * typed code to match its vcode.
	 */
	private GetCodeButton mGetCodeButton = null;
	PublishFeaturesAdapter adapter;
	private List<BaseTagsInfo> tagTypeData;
	private CustomProgressDialog mProgressDialog;
	private String housingId;//房源ID
	private View view11;
	private List<PhotoUrlInfo> photoData;//户型图
	private List<PhotoUrlInfo> photoIndoorData;//室内图
	private PublishStrHelper strHelper;
	private BaseFacilityClient baseClient;
	/**
	 * Working copy of facility selections edited in the facilities dialog; built once by the first
	 * ListAdapter and kept across openings, copied into facilitiesData on confirm and reset from
	 * it on cancel.
	 */
	List<BaseFacilityInfo> adapterfacilities = null;
	/**
	 * These four flags mark a button clicked before its list loaded; the matching fetch callback
	 * clears the flag and opens the dialog.
	 */
	private boolean isFacilities = false;
	private boolean isProperty = false;
	private boolean isDecorate = false;
	private boolean isToward = false;
	/**
	 * Toggled by ModifyOnclick; true while the phone number can be edited.
	 */
	private boolean isModify = false;
	private boolean isSetSacilities= false;//是否已经设置了配套设施数据
	private boolean isSetTags = false;//是否已经设置了标签数据
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_house_rent_two);
		ActionBar actionBar = getActionBar();//actionbar
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		TextView actionTitle = (TextView) findViewById(R.id.tv_title);//actionbar标题
		actionTitle.setText(R.string.publish);
		actionBar.setDisplayShowHomeEnabled(true);//显示home图标
		actionBar.show();

		app = Application.getInstance();
		mProgressDialog = new CustomProgressDialog(this);
		mPubishhelper = new PublishHouseHelper(this);
		
		// initView creates baseClient and reads app, so it has to run after app is set and before
		// initData starts the four fetches.
		initView();//初始化View
		initData();//加载数据
		
		Intent intent = getIntent();
		// The model and housingId are read after the fetches start, so both the fetch callbacks
		// and setTextValue try to apply stored facilities and tags; whichever runs with both sides
		// present does the work.
		publishModel = (PublishRentEntity) intent.getSerializableExtra("model");//传过来的value

		housingId = intent.getStringExtra("housingId");
		photoData = (List<PhotoUrlInfo>) intent.getSerializableExtra("apart");//传过来的户型图的值
		photoIndoorData = (List<PhotoUrlInfo>) intent.getSerializableExtra("indoor");//传过来的室内图的值
		if(housingId != null){//修改时给控件赋值
			setTextValue(publishModel);
		}
		
		
	}
	/** 
	 * 加载数据
	 */
	private void initData() {
		//装修
		getRenovation();
		//朝向
		getOrientation();
		//配套设备
		getFacilities();
		//房源标签
		getTagType();
	}
	/**
	 * 获取装修数据
	 */
	private void getRenovation() {
		// A null response leaves renovationData as it was, so the next button click fetches again.
		baseClient.getRenovation(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if (response != null) {
					renovationData = response;
					if (isDecorate) {//当第一次点击按钮时没有数据，再加载完数据之后显示dialog
						isDecorate = false;
						showDecorate();
					}
				}
			}
		});
	}
	/**
	 * 获取朝向数据
	 */
	private void getOrientation() {
		baseClient.getOrientation(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if (response != null) {
					orientationData = response;
					if (isToward) {//当第一次点击按钮时没有数据，再加载完数据之后显示dialog
						isToward = false;
						showToward();
					}
				}
			}
		});
	}
	/**
	 * 获取配套设施数据并显示
	 */
	private void getFacilities() {
		baseClient.getFacilities(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if(response != null){
					facilitiesData = response;
					// In edit mode the stored facility codes are rendered as soon as the list
					// exists; setSacilitiesText's flag keeps this to one time.
					if (housingId != null) {
						setSacilitiesText();
					}
					if (isFacilities) {//当第一次点击按钮时没有数据，再加载完数据之后显示dialog
						showFacilities();
						isFacilities = false;
					}
				}
				
			}
		});
	}
	/**
	 * 获取标签数据和设置标签数据
	 */
	private void getTagType() {
		String type = "2";//租房的标签类型为2
		baseClient.getTagType(type, new BaseFacilityClient.OnBaseTagsListCallBack() {
			@Override
			public void onReportSuccess(List<BaseTagsInfo> response) {
				if (response != null) {
					tagTypeData = response;
					setTagData(tagTypeData);//初始化标签数据
				}
			}
		});
	}
	/**
	 * 设置标签数据
	 * @param tagTypes
	 */
	protected void setTagData(final List<BaseTagsInfo> tagTypes) {
		// The grid adapter is given tagTypeData itself, so the selection flags toggled below are
		// the ones PublishOnclick reads later.
		PublishMyGridview gridview = (PublishMyGridview) findViewById(R.id.gridview);
    	adapter = new PublishFeaturesAdapter(this,tagTypes);
        gridview.setAdapter(adapter);//设置Adapter
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the stored flag on the shared BaseTagsInfo at the clicked position.
				if (tagTypeData.get(position).isSelect()) {//改变存储的标签数据的信息（选中或取消）
					tagTypeData.get(position).setSelect(false);
				} else {
					tagTypeData.get(position).setSelect(true);
				}
			}
        });
        // Applies the edited house's stored tags once the tag list has arrived.
        if(housingId != null){
        	setTags();
        }

	}
	//初始化View
	private void initView() {
		strHelper = new PublishStrHelper();
		baseClient = new BaseFacilityClient(getApplicationContext());
		decorateText = (TextView) findViewById(R.id.decorateText);//装修
		towardText = (TextView) findViewById(R.id.towardText);//朝向
		facilitiesText = (TextView) findViewById(R.id.facilitiesText);//配套
		brightEdit = (EditText)findViewById(R.id.brightEdit);//亮点
		introduceEdit = (EditText) findViewById(R.id.introduceEdit);//简介
		contactEdit = (EditText) findViewById(R.id.contactEdit);//联系人姓名
		tellEdit = (EditText) findViewById(R.id.tellEdit);//联系人电话
		hurry = (CheckBox) findViewById(R.id.hurry);//紧急
		button = (Button) findViewById(R.id.btn_getcode);//验证码
		code = (CleanableEditText) findViewById(R.id.code);//验证码编辑框
		modify = (ImageView) findViewById(R.id.modify);//修改
		isModifyVisible = (RelativeLayout) findViewById(R.id.isModifyVisible);//是否有验证码布局

		view11 = findViewById(R.id.view11);
		
		hurry.setOnClickListener(this);
		introduceEdit.setOnTouchListener(this);
		
		// The phone field is read-only and shows the broker's number until ModifyOnclick enables
		// it; setTextValue overrides it in edit mode.
		tellEdit.setEnabled(false);
		tellEdit.setText(app.getBrokerInfo().getTel());
		contactEdit.setText(app.getBrokerInfo().getName());
		
	}
	/**
	 * 给控件赋值
	 */
	private void setTextValue(PublishRentEntity model) {
		// Only edit mode with a model fills the form.
		if (TextUtils.isEmpty(housingId) || model == null) return;
		if (app.getUserInfo() != null) {
			tellEdit.setText(app.getUserInfo().getTel());
		}

		decorateText.setText(model.getRenovation());//装修
		towardText.setText(model.getOrientation());//朝向
		brightEdit.setText(model.getSellingPoint());//亮点
		introduceEdit.setText(model.getIntroduction());//简介
		// Only the value "1" checks the box; any other value leaves it unchecked.
		if (model.getUrgent().equals("1")) {//这里设置紧急选项的勾选
		    hurry.setChecked(true);
		}
		contactEdit.setText(model.getContacts());//联系人
		tellEdit.setText(model.getTel());//电话
		
		// Either call does nothing if its list has not loaded yet; the fetch callback then applies
		// it.
		setSacilitiesText();//可能存在加载较慢
		setTags();//可能存在加载较慢
	}
	/**
	 * 加载房源的配套设备并显示
	 */
	private void setSacilitiesText() {
		// Runs at most once, and only when both the facility list and the model's stored
		// facilities exist; strHelper turns the stored codes into display text using the list.
		if (!isSetSacilities && facilitiesData != null && publishModel != null && publishModel.getFacilities() != null) {
			isSetSacilities = true;
			String facilitiesTw = strHelper.setFacilitiesText(publishModel.getFacilities(), facilitiesData);
			facilitiesText.setText(facilitiesTw);
		}
	}
	/**
	 * 加载标签数据
	 */
	private void setTags() {
		// Runs at most once; for each stored tag whose selected value is "true", marks every
		// BaseTagsInfo with the same tag ID, e.g. stored tag "5" with "true" sets isSelect on the
		// entry whose tagId is "5", then refreshes the grid.
		if (!isSetTags && tagTypeData != null && publishModel != null && publishModel.getTags() != null ) {
			isSetTags = true;
			List<TagsInfo> tags = publishModel.getTags();
			if (tags != null) {
				for(TagsInfo item:tags){
					if(item.getSelected().compareTo("true")==0){
						for(BaseTagsInfo info:tagTypeData){
							if(info.getTagId().compareTo(item.getTag())==0){
								info.setSelect(true);
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 装修按钮监听事件
	 */
	public void DecorateOnclick(View v){
		// A missing or empty list starts a new fetch and sets isDecorate so the callback opens the
		// picker; otherwise the picker opens at once.
		if (renovationData == null || renovationData.size() == 0) {
		    getRenovation();
		    isDecorate = true;
		} else {
			showDecorate();
		}
	}
	/**
	 * 朝向监听点击事件
	 */
	public void TowardOnclick(View v){
		// Same deferred-open pattern as DecorateOnclick, using isToward.
		if (orientationData == null || orientationData.size() == 0) {
		    getOrientation();
		    isToward = true;
		} else {
			showToward();
		}
	}
	/**
	 * 配套设施按钮显示点击事件
	 */
	public void FacilitiesOnclick(View v){
		// Same deferred-open pattern, using isFacilities.
		if (facilitiesData == null || facilitiesData.size() == 0) {
		    getFacilities();
		    isFacilities = true;
		} else {
			showFacilities();
		}
	}
	
	/**
	 * 显示装修dialog
	 */
	private void showDecorate(){
		// The picker is seeded with the current text so an earlier choice is preselected.
		showdialog(R.layout.dialog_publish_house);
		
		dialog = (PickerView) window.findViewById(R.id.dialog);
		dialog.setData(strHelper.dialogData(renovationData),decorateText.getText().toString()); //获取装修的数据
		// Writes the picker's current item back to the text, so merely opening the dialog fills in
		// a value even if nothing is picked.
		decorateText.setText(strHelper.getDefaultText( dialog.getDataIndex(), strHelper.dialogData(renovationData) ));//设置默认值
		dialog.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				decorateText.setText(text);//设置新的值
			}
		});

	}
	/**
	 * 显示朝向dialog
	 */
	private void showToward(){
		showdialog(R.layout.dialog_publish_house);
		
		dialog = (PickerView) window.findViewById(R.id.dialog);
		
		dialog.setData(strHelper.dialogData(orientationData),towardText.getText().toString());
		// As for renovation, opening the dialog writes the picker's current orientation into the
		// text.
		towardText.setText(strHelper.getDefaultText( dialog.getDataIndex(), strHelper.dialogData(orientationData) ));
		dialog.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				towardText.setText(text);
			}
		});

	}
	/**
	 * 显示配套设施dialog
	 */
	private void showFacilities(){
		// Each opening builds a new ListAdapter, but the adapter reuses adapterfacilities once it
		// exists, so unconfirmed ticks are undone only by Cancel.
		showdialog(R.layout.dialog_publish_house_facilities);
		
		ListView listview = (ListView) window.findViewById(R.id.listview);
		ListAdapter adapter = new ListAdapter(PublishHouseRentTwoActivity.this);
		listview.setAdapter(adapter);
		Button cancel = (Button) window.findViewById(R.id.cancel);//取消
		Button sure = (Button) window.findViewById(R.id.sure);//确定
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are matched by index because adapterfacilities was copied from
				// facilitiesData in the same order.
				for(int i=0;i<facilitiesData.size();i++){
					adapterfacilities.get(i).setSelected(facilitiesData.get(i).isSelected());
				}
				alertDialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0;i<adapterfacilities.size();i++){
					facilitiesData.get(i).setSelected(adapterfacilities.get(i).isSelected());
				}
				// Confirmed selections are rendered into the facilities text through strHelper.
				String venues = strHelper.setTextData(facilitiesData);
				facilitiesText.setText(venues);
				alertDialog.dismiss();
			}
		});
	}
	/**
	 * 给跟换手机号的按钮设置点击事件
	 * @param v
	 */
	public void ModifyOnclick(View v){
		isModify = !isModify;
		if (isModify) {
			tellEdit.setEnabled(true);
			modify.setImageDrawable(getResources().getDrawable(R.drawable.btn_information_edit_2));
			isModifyVisible.setVisibility(View.VISIBLE);//显示验证码框和获取验证码按钮
			view11.setVisibility(View.VISIBLE);
			//获取验证码
			mGetCodeButton = new GetCodeButton(PublishHouseRentTwoActivity.this, button, "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGetCodeButton.setTelephone(tellEdit.getText().toString());
					mGetCodeButton.start();
				}
			});
		} else {//再次点击修改按钮时的使用
			tellEdit.setEnabled(false);
			modify.setImageDrawable(getResources().getDrawable(R.drawable.btn_information_edit_1));
			isModifyVisible.setVisibility(View.GONE);//隐藏验证码输入框和获取验证码按钮
			view11.setVisibility(View.GONE);
			//修改按钮
			if (housingId != null) {
				tellEdit.setText(publishModel.getTel());
			} else {
				tellEdit.setText(app.getBrokerInfo().getTel());
			}
			if (mGetCodeButton != null) {
				mGetCodeButton.cancel();//取消计时
			}
			// Cleared so PublishOnclick no longer asks for a code.
			mGetCodeButton = null;
		}
		
	}
	/**
	 * checkbox事件点击
	 */
	@Override
	public void onClick(View v) {
		// Only the urgent checkbox is handled; it stores "1" or "0" in the model as it is toggled.
		switch(v.getId()){
		case R.id.hurry://紧急
			if (hurry.isChecked()) {
			    publishModel.setUrgent("1");
			} else {
			    publishModel.setUrgent("0");
			}
			break;
		}
		
	}
	/**
	 * 发布按钮监听事件
	 */
	public void PublishOnclick(View v){
		
		// In modify mode a code must have been fetched and match the typed one; a null vcode,
		// meaning no code was received, also fails.
		if (mGetCodeButton != null) {//如果有验证码
			String vcode = mGetCodeButton.getVcode();
			if (vcode == null || !vcode.equals(code.getText().toString())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		//验证数据的合法性
		if (TextUtils.isEmpty(decorateText.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.please_select_fixture), Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(towardText.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.please_select_orientations), Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(contactEdit.getText().toString())){
			Toast.makeText(this, getResources().getString(R.string.please_input_linkman_name), Toast.LENGTH_SHORT).show();
			return;
		}
		//存储数据
		publishModel.setRenovation(strHelper.assembleData(renovationData, decorateText.getText().toString()));//装修
		List<FacilitiesInfo> facilities = new ArrayList<FacilitiesInfo>();//配套
		FacilitiesInfo info;
		// Until the facility list has arrived, the model keeps the facilities it came with (an
		// edited house's own).
		if (facilitiesData != null) {
			for (BaseFacilityInfo item : facilitiesData) {
				info = new FacilitiesInfo();
				info.setFacilitie(item.getCode());
				info.setSelected(item.isSelected() ? "true" : "false");
				facilities.add(info);
			}
			publishModel.setFacilities(facilities);
		}
		// This stays true only when no tag is selected (or the tag list has not arrived), and then
		// publishing is refused.
		boolean isSelect = true;
		List<TagsInfo> tags = new ArrayList<TagsInfo>();//设置房源标签
		TagsInfo tagInfo;
		// Every tag is sent with its selected state, not just the chosen ones.
		if (tagTypeData != null) {
			for (BaseTagsInfo item : tagTypeData) {
				tagInfo = new TagsInfo();
				if (item.isSelect()) {
					isSelect = false;
					tagInfo.setSelected("true");
				} else {
					tagInfo.setSelected("false");
				}
				tagInfo.setTag(item.getTagId());
				tags.add(tagInfo);
			}
		}
		if (isSelect) {
			Toast.makeText(this, getResources().getString(R.string.please_tag_type_error), Toast.LENGTH_SHORT).show();
			return;
		}
		publishModel.setTags(tags);
		publishModel.setOrientation(strHelper.assembleData(orientationData, towardText.getText().toString()));//朝向
		// Publisher identity comes from the logged-in user and broker, not from the form.
		publishModel.setCustomerId(app.getUserInfo().getUserId());//userID
		publishModel.setPublisherType(Constants.RoleType.AGENT.toString());//发布者类型
		publishModel.setSellingPoint(brightEdit.getText().toString());//亮点
		publishModel.setIntroduction(introduceEdit.getText().toString());//简介
		publishModel.setContacts(contactEdit.getText().toString());//联系人
		publishModel.setTel(tellEdit.getText().toString());//联系方式
		publishModel.setCityId(Application.getInstance().getCityInfo().getCityId());
		publishModel.setPublisher_name(app.getBrokerInfo().getName());
		publishModel.setPublisher_tel(app.getBrokerInfo().getTel());
		// Even with non-empty texts the assembled renovation or orientation can be empty; then
		// nothing is sent.
		if (TextUtils.isEmpty(publishModel.getRenovation()) || TextUtils.isEmpty(publishModel.getOrientation())) {
			Toast.makeText(getApplicationContext(), "请填写完整信息", Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog is dismissed by responseHandler.
			mProgressDialog.show();
			PublishHouseClient publish = new PublishHouseClient(this);//发布数据
			// Edit mode updates the existing house; otherwise a new one is published.
			if (housingId != null) {
			    publish.updateRentHouse(publishModel, responseHandler); //编辑模式
			} else {
				publish.publishRentHouse(publishModel, responseHandler);
			}
		}
	}
	/**
	 *发布成功后回调事件，执行完毕后返回结果码3
	 */
	PublishHouseClient.OnHouseCallBack responseHandler = new PublishHouseClient.OnHouseCallBack() {
		@Override
		public void onReportSuccess(String response) {
			mProgressDialog.dismiss();
			if (response != null) {
				houID = response;
				upLoadPhoto(photoData, "layout");
				upLoadPhoto(photoIndoorData, "room");
				Intent i = new Intent();
				setResult(3, i);
				finish();
			}
		}
	};
	
	/**
	 * House ID from the publish or update response; upLoadPhoto and its callbacks read it.
	 */
	private String houID;
	
	/**
	 * 上传本地图片
	 * 
	 * @param photoList
	 * @param type
	 *            "layout"代表把户型图的地址传给后台 "room"代表把室内图的地址传给后台
	 */
	private void upLoadPhoto(final List<PhotoUrlInfo> photoList, final String type) {
		// With no photos of this type, an empty image string is sent for the house.
		if (photoList == null || photoList.size() == 0) {
			mPubishhelper.updateHouseImage(houID, "", type, imgResponse);
			return;
		}
		// Only photos whose type contains "local" are uploaded; others already have a server URL.
		List<String> list = new ArrayList<String>();// 存放本地图片地址
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i).getType() != null
					&& photoList.get(i).getType().contains("local")) {
				list.add(photoList.get(i).getUrl());
			}
		}
		mPubishhelper.upLoadPhoto(list, new HttpClientUpload.UploadListener() {

			@Override
			public void doSuccess(HttpResponse response) {
				String[] netPhotoData;
				// The IDs of the uploaded photos are merged with the remaining URLs by getImageID
				// and sent for this type.
				netPhotoData = mPubishhelper.getHouseImageID(response);
				mPubishhelper.updateHouseImage(houID,
						getImageID(photoList, netPhotoData), type,
						imgResponse);
			}

			@Override
			public void doFailure(HttpResponse response) {
				// The upload runs on its own thread, after this screen has closed.
				runOnUiThread(new Runnable() {
					public void run() {
						Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(getApplicationContext());
					}
				});
			}
		});

	}
	// 更新房源图片后回调事件
	JsonHttpResponseHandler imgResponse = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable,
				JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	};

	/**
	 * 设置图片地址
	 * 
	 * @param list
	 *            房源图片列表
	 * @param netPhotoData
	 *            服务器返回的本地图片ID
	 * @return 逗号分隔的图片地址
	 */
	public String getImageID(List<PhotoUrlInfo> list, String[] netPhotoData) {
		// Walks the list in order, using the next uploaded ID for each local photo and the stored
		// URL for the rest, joined by commas; e.g. [local, remote u1, local] with IDs [10, 11]
		// gives "10,u1,11". Local photos beyond the returned IDs are left out.
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() != null
					&& list.get(i).getType().contains("local")) {
				if (netPhotoData == null || index >= netPhotoData.length) {
					continue;
				}
				sb.append(netPhotoData[index]);
				index++;
			} else {
				sb.append(list.get(i).getUrl());
			}
			sb.append(",");
		}
		// An empty list, or one whose local photos all lacked IDs, gives an empty string.
		if (sb.length() == 0) {
			return "";
		}
		// Drops the trailing comma.
		return sb.toString().substring(0, sb.toString().length() - 1);
	}

	/**
	 * Returns the index of the first element equal to str, or 0 when none matches, so an unknown
	 * value maps to the first entry.
	 */
	public int getPosition(String str, List<String> list) {
		int temp = list.size();
		for (int i = 0; i < temp; i++) {
			if (str.equals(list.get(i))) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * 简介输入框触摸监听，使输入框内容可以滑动
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While a finger is on the introduction field its parent is told not to intercept, so the
		// field scrolls instead of the enclosing view; ACTION_UP hands scrolling back. Returning
		// false lets the EditText handle the event normally.
		switch (v.getId()) {
		case R.id.introduceEdit:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}
		return false;
	}
	
	
	/**
	 * 显示指定布局的dialog
	 */
	private void showdialog(int layoutID) {
		// Creates a new dialog each time and replaces its content with the given layout;
		// alertDialog and window are overwritten, so views must be looked up right after this
		// call.
		alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        window = alertDialog.getWindow();
        window.setContentView(layoutID);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow closes the screen; every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return true;
	}
	/**
	 * 自定义ListAdapter
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public class ViewHolder {
			public TextView title;
			public CheckBox select;
		}

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// The copy is made only by the first adapter; later openings keep the existing working
			// selections.
			if (adapterfacilities == null) {
				adapterfacilities = new ArrayList<BaseFacilityInfo>();
				BaseFacilityInfo info;
				for (BaseFacilityInfo item : facilitiesData) {
					info = new BaseFacilityInfo();
					info.setType(item.getType());
					info.setSelected(item.isSelected());
					adapterfacilities.add(info);
				}
			}
		}
		@Override
		public int getCount() {
			// Zero rows when the working list is null or empty.
			return adapterfacilities == null || adapterfacilities.size() == 0 ? 0 : adapterfacilities.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterfacilities.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_publish_facilities, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.select = (CheckBox) convertView.findViewById(R.id.select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(adapterfacilities.get(position).getType());
			if (adapterfacilities.get(position).isSelected()) {
				holder.select.setChecked(true);
			} else {
				holder.select.setChecked(false);
			}
			// The listener is reset on every bind because rows are recycled with a stale position.
			holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The isPressed check ignores the setChecked calls above and other
					// programmatic changes, so only a user tap updates the list.
					if (buttonView.isPressed()) {
						adapterfacilities.get(position).setSelected(isChecked);
					}
				}
			});
			return convertView;
		}
	}

	
}
