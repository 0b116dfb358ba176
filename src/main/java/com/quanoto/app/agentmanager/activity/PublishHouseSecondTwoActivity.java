/*
 * Second step of a house publishing form: it fills pickers for property right, renovation,
 * orientation and facilities, plus a tag grid, from lists fetched through BaseFacilityClient. When
 * a housingId extra is present, it pre-fills them from the PublishSecondEntity passed in the
 * intent. Each fetch stores its list and opens the matching picker if the user tapped that field
 * before the list arrived. Facilities and tags are applied once both the model and the lists
 * exist. PublishOnclick validates the form, copies it into the model and sends an update or a new
 * publish. The success callback keeps the returned id, starts the layout and indoor photo uploads,
 * and closes the screen with result 3.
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
import com.quanoto.lib.dao.PublishSecondEntity;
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

/**
 * 发布页面
 */
public class PublishHouseSecondTwoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView propertyText, decorateText, towardText, facilitiesText;
    private Window window;
    /**
     * Holds the picker from the most recently opened single-choice dialog; each show method
     * reassigns it.
     */
    private PickerView dialog;
    private EditText brightEdit, introduceEdit, contactEdit, tellEdit;
    private CheckBox hurry;
    private CleanableEditText code;
    /**
     * Option lists from the server; each stays null until its callback delivers a non-null list,
     * and the click handlers treat null or empty as not loaded and fetch again.
     */
    private List<BaseFacilityInfo> propertyRightData, renovationData, orientationData, facilitiesData;
    private PublishStrHelper strHelper;
    private BaseFacilityClient baseClient;
    private List<BaseTagsInfo> tagTypeData;
    /**
     * Working copy of facilitiesData edited by the facilities dialog; built once by the first
     * ListAdapter and kept index-aligned with facilitiesData, so Cancel and Sure can copy
     * selections across by position.
     */
    List<BaseFacilityInfo> adapterfacilities = null;
    /**
     * Set when the user taps a field whose list is not loaded yet; the matching fetch callback
     * clears it and opens the picker, so the tap is honoured once the data arrives.
     */
    private boolean isFacilities = false, isProperty = false, isDecorate = false, isToward = false;
    private AlertDialog alertDialog;
    private Button button;
    private GetCodeButton mGetCodeButton = null;
    private PublishSecondEntity publishModel;
    private List<PhotoUrlInfo> photoData;
    private List<PhotoUrlInfo> photoIndoorData;
    /**
     * Id returned by a successful publish or update; upLoadPhoto attaches images to it, so it must
     * be set before any upload starts.
     */
    private String houID;
    private ImageView modify;
    private RelativeLayout isModifyVisible;
    /**
     * Non-null only when the intent carries a housingId extra; it switches the screen to editing:
     * fields are pre-filled, the model's phone is restored on lock, and update is called instead
     * of publish.
     */
    private String housingId;
    public String imagesType = "layout";
    private boolean isModify = false;
    /**
     * One-shot guards: the model's facilities and tags are applied to the view once, by whichever
     * of the model or the fetched list is ready last.
     */
    private boolean isSetSacilities = false;
    private boolean isSetTags = false;
    private View view11;
    private Application app;
    private PublishHouseHelper mPubishhelper;
    private CustomProgressDialog mProgressDialog;
    PublishFeaturesAdapter adapter;

    /**
     * Order matters here: app must be set before initView, which reads the broker's name and phone
     * from it, and initView creates baseClient, which initData uses to start the five list
     * fetches. The intent extras are read afterwards, and the model's values are applied only when
     * a housingId is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_house_second_two);
        // Custom title bar with an up arrow, which onOptionsItemSelected handles.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.publish);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();
        app = Application.getInstance();

        mProgressDialog = new CustomProgressDialog(this);
        mPubishhelper = new PublishHouseHelper(this);
        initView();
        initData();
        Intent intent = getIntent();
        // PublishOnclick and the urgent checkbox write straight into this object, so it is both
        // the pre-fill source and the request body.
        publishModel = (PublishSecondEntity) intent.getSerializableExtra("model");
        housingId = intent.getStringExtra("housingId");
        // Both photo lists are used only after a successful publish, when upLoadPhoto sends them
        // as the layout and room images.
        photoData = (List) intent.getSerializableExtra("apart");
        photoIndoorData = (List) intent.getSerializableExtra("indoor");
        if (housingId != null) {
            setTextValue(publishModel);
        }

    }

    /**
     * Starts the five list requests; each result arrives through its own callback and may open a
     * pending picker or apply the edited house's values.
     */
    private void initData() {
        getPropertyRight();
        getRenovation();
        getOrientation();
        getFacilities();
        getTagType();
    }

    /**
     * Keeps a non-null result; a null one leaves the old data and the pending flag untouched, so a
     * later successful fetch can still open the picker.
     */
    private void getPropertyRight() {
        baseClient.getPropertyRight(new BaseFacilityClient.OnBaseFacilityListCallBack() {
            @Override
            public void onReportSuccess(List<BaseFacilityInfo> response) {
                if (response != null) {
                    propertyRightData = response;
                    if (isProperty) {
                        // Cleared before opening, so a further successful fetch does not open a
                        // second picker.
                        isProperty = false;
                        showProperty();
                    }
                }
            }
        });
    }

    /**
     * Same pattern as getPropertyRight, for the renovation options and the decorate picker.
     */
    private void getRenovation() {
        baseClient.getRenovation(new BaseFacilityClient.OnBaseFacilityListCallBack() {
            @Override
            public void onReportSuccess(List<BaseFacilityInfo> response) {
                if (response != null) {
                    renovationData = response;
                    if (isDecorate) {
                        isDecorate = false;
                        showDecorate();
                    }
                }
            }
        });
    }

    /**
     * Same pattern as getPropertyRight, for the orientation options and the toward picker.
     */
    private void getOrientation() {
        baseClient.getOrientation(new BaseFacilityClient.OnBaseFacilityListCallBack() {
            @Override
            public void onReportSuccess(List<BaseFacilityInfo> response) {
                if (response != null) {
                    orientationData = response;
                    if (isToward) {
                        isToward = false;
                        showToward();
                    }
                }
            }
        });
    }

    /**
     * Besides storing the list, this applies the edited house's facilities, because
     * setSacilitiesText does nothing until facilitiesData exists. Unlike the other three fetches,
     * the pending flag is cleared after showFacilities rather than before.
     */
    private void getFacilities() {
        baseClient.getFacilities(new BaseFacilityClient.OnBaseFacilityListCallBack() {

            @Override
            public void onReportSuccess(List<BaseFacilityInfo> response) {
                if (response != null) {
                    facilitiesData = response;
                    if (housingId != null) {
                        setSacilitiesText();
                    }

                    if (isFacilities) {
                        showFacilities();
                        isFacilities = false;
                    }
                }
            }
        });
    }

    /**
     * tagTypeData is assigned just before setTagData, so whenever tagTypeData is non-null the grid
     * adapter exists too, which setTags relies on when it calls notifyDataSetChanged.
     */
    private void getTagType() {
        baseClient.getTagType("1", new BaseFacilityClient.OnBaseTagsListCallBack() {

            @Override
            public void onReportSuccess(List<BaseTagsInfo> response) {
                if (response != null) {
                    tagTypeData = response;
                    setTagData(tagTypeData);
                }
            }
        });
    }

    /**
     * A tap flips the isSelect flag of that tag in tagTypeData, the same list the caller passes in
     * as tagTypes, so PublishOnclick later reads the selection straight from it.
     */
    protected void setTagData(List<BaseTagsInfo> tagTypes) {
        PublishMyGridview gridview = (PublishMyGridview) findViewById(R.id.gridview);
        adapter = new PublishFeaturesAdapter(this, tagTypes);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tagTypeData.get(position).isSelect()) {
                    tagTypeData.get(position).setSelect(false);
                } else {
                    tagTypeData.get(position).setSelect(true);
                }
            }
        });
        //设置标签的选中状态
        if (housingId != null) {
            setTags();
        }

    }


    /**
     * Creates the helper and the facility client before looking up views, then starts the phone
     * field read-only with the broker's phone and name; ModifyOnclick unlocks it. hurry reports
     * clicks to onClick and introduceEdit reports touches to onTouch.
     */
    private void initView() {
        strHelper = new PublishStrHelper();
        baseClient = new BaseFacilityClient(getApplicationContext());
        propertyText = (TextView) findViewById(R.id.propertyText);
        decorateText = (TextView) findViewById(R.id.decorateText);
        towardText = (TextView) findViewById(R.id.towardText);
        facilitiesText = (TextView) findViewById(R.id.facilitiesText);
        //卖点
        brightEdit = (EditText) findViewById(R.id.brightEdit);
        introduceEdit = (EditText) findViewById(R.id.introduceEdit);
        contactEdit = (EditText) findViewById(R.id.contactEdit);
        tellEdit = (EditText) findViewById(R.id.tellEdit);
        hurry = (CheckBox) findViewById(R.id.hurry);
        button = (Button) findViewById(R.id.btn_getcode);
        code = (CleanableEditText) findViewById(R.id.code);
        modify = (ImageView) findViewById(R.id.modify);
        isModifyVisible = (RelativeLayout) findViewById(R.id.isModifyVisible);
        view11 = findViewById(R.id.view11);
        hurry.setOnClickListener(this);
        introduceEdit.setOnTouchListener(this);
        tellEdit.setEnabled(false);//设置默认电话不可编辑
        tellEdit.setText(app.getBrokerInfo().getTel());
        contactEdit.setText(app.getBrokerInfo().getName());
    }

    /**
     * 显示从第一页设置的值到该页
     *
     * @param model
     */
    private void setTextValue(PublishSecondEntity model) {
        // Runs only when editing. Selections are written as display text, and PublishOnclick later
        // passes that text to assembleData. The urgent box is only ever checked here, so for any
        // value other than "true" it keeps its default state.
        if (!TextUtils.isEmpty(housingId) && model != null) {
            if (app.getUserInfo() != null) {
                tellEdit.setText(app.getUserInfo().getTel());
            }
            propertyText.setText(model.getPropertyRight());
            decorateText.setText(model.getRenovation());
            towardText.setText(model.getOrientation());
            brightEdit.setText(model.getSellingPoint());
            introduceEdit.setText(model.getIntroduction());
            if (model.getUrgent().equals("true")) {
                hurry.setChecked(true);
            }
            contactEdit.setText(model.getContacts());
            tellEdit.setText(model.getTel());
            // These two may do nothing yet if the facility or tag list has not arrived; the fetch
            // callbacks call them again later, and the one-shot flags stop a second application.
            setSacilitiesText();
            setTags();
        }
    }

    /**
     * Needs facilitiesData, publishModel and its facilities all present; otherwise it returns
     * without setting the flag, so a later call can retry.
     */
    private void setSacilitiesText() {
        if (!isSetSacilities) {
            if (facilitiesData != null && publishModel != null && publishModel.getFacilities() != null) {
                isSetSacilities = true;
                facilitiesText.setText(strHelper.setFacilitiesText(publishModel.getFacilities(), facilitiesData));
            }
        }
    }

    /**
     * 设置标签的选中状态
     */
    private void setTags() {
        // Marks each fetched tag whose tagId equals the tag of a model entry selected as "true",
        // then refreshes the grid. Example: model tags [{A, "true"}, {B, "false"}] with fetched
        // tags A, B, C select only A. Tags already selected are never cleared here.
        if (!isSetTags) {
            if (tagTypeData != null && publishModel != null && publishModel.getTags() != null) {
                isSetTags = true;
                List<TagsInfo> tags = publishModel.getTags();
                if (tags != null) {
                    for (TagsInfo item : tags) {
                        if (item.getSelected().compareTo("true") == 0) {
                            for (BaseTagsInfo info : tagTypeData) {
                                if (info.getTagId().compareTo(item.getTag()) == 0) {
                                    info.setSelect(true);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 房源产权
     *
     * @param v
     */
    public void propertyOnclick(View v) {
        // If the list never arrived or came back empty, fetch it again and remember the tap;
        // otherwise open the picker at once.
        if (propertyRightData == null || propertyRightData.size() == 0) {
            getPropertyRight();
            isProperty = true;
        } else {
            showProperty();
        }
    }

    /**
     * 装修情况
     *
     * @param v
     */
    public void DecorateOnclick(View v) {
        // Same as propertyOnclick, for the renovation list.
        if (renovationData == null || renovationData.size() == 0) {
            getRenovation();
            isDecorate = true;
        } else {
            showDecorate();
        }
    }

    /**
     * 朝向
     *
     * @param v
     */
    public void TowardOnclick(View v) {
        // Same as propertyOnclick, for the orientation list.
        if (orientationData == null || orientationData.size() == 0) {
            getOrientation();
            isToward = true;
        } else {
            showToward();
        }
    }

    /**
     * 设施
     *
     * @param v
     */
    public void FacilitiesOnclick(View v) {
        // Same as propertyOnclick, for the facilities dialog.
        if (facilitiesData == null || facilitiesData.size() == 0) {
            getFacilities();
            isFacilities = true;
        } else {
            showFacilities();
        }
    }

    /**
     * Opens a picker over the option names, starting at the text already shown. It then writes
     * back the text getDefaultText gives for the picker's current index, so the field holds an
     * option even if the user closes the dialog without scrolling. Each later selection replaces
     * the field text at once; there is no confirm step.
     */
    private void showProperty() {
        showdialog(R.layout.dialog_publish_house);
        dialog = (PickerView) window.findViewById(R.id.dialog);
        dialog.setData(strHelper.dialogData(propertyRightData), propertyText.getText().toString());
        propertyText.setText(strHelper.getDefaultText(dialog.getDataIndex(), strHelper.dialogData(propertyRightData)));
        dialog.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                propertyText.setText(text);
            }
        });
    }

    /**
     * Same flow as showProperty, over the renovation options and the decorate field.
     */
    private void showDecorate() {
        showdialog(R.layout.dialog_publish_house);
        dialog = (PickerView) window.findViewById(R.id.dialog);
        dialog.setData(strHelper.dialogData(renovationData), decorateText.getText().toString());
        decorateText.setText(strHelper.getDefaultText(dialog.getDataIndex(), strHelper.dialogData(renovationData)));

        dialog.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                decorateText.setText(text);
            }
        });
    }

    /**
     * Same flow as showProperty, over the orientation options and the toward field.
     */
    private void showToward() {
        showdialog(R.layout.dialog_publish_house);
        dialog = (PickerView) window.findViewById(R.id.dialog);

        dialog.setData(strHelper.dialogData(orientationData), towardText.getText().toString());
        towardText.setText(strHelper.getDefaultText(dialog.getDataIndex(), strHelper.dialogData(orientationData)));
        dialog.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                towardText.setText(text);
            }
        });
    }

    // 设施
    private void showFacilities() {
        // Edits the working copy adapterfacilities instead of facilitiesData, so Cancel can undo.
        // Cancel copies each selection from facilitiesData back into the copy, looping over
        // facilitiesData's size. Sure copies the copy into facilitiesData over the copy's size and
        // rebuilds the summary text. Both match entries by index, so the lists must have equal
        // length and order.
        showdialog(R.layout.dialog_publish_house_facilities);
        ListView listview = (ListView) window.findViewById(R.id.listview);
        ListAdapter adapter = new ListAdapter(this);
        listview.setAdapter(adapter);
        Button cancel = (Button) window.findViewById(R.id.cancel);
        Button sure = (Button) window.findViewById(R.id.sure);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < facilitiesData.size(); i++) {
                    adapterfacilities.get(i).setSelected(facilitiesData.get(i).isSelected());
                }
                alertDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < adapterfacilities.size(); i++) {
                    facilitiesData.get(i).setSelected(adapterfacilities.get(i).isSelected());
                }
                facilitiesText.setText(strHelper.setTextData(facilitiesData));
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Each call flips between unlocked and locked. Unlocking shows the code row and creates a
     * GetCodeButton whose click uses the phone currently typed. Locking restores the phone from
     * the model when editing, or from the broker otherwise, then cancels the button and sets it to
     * null. PublishOnclick skips the code check on that null, so a code is demanded only while the
     * phone is unlocked.
     */
    public void ModifyOnclick(View v) {
        isModify = !isModify;
        if (isModify) {
            tellEdit.setEnabled(true);
            modify.setImageDrawable(getResources().getDrawable(R.drawable.btn_information_edit_2));
            isModifyVisible.setVisibility(View.VISIBLE);
            view11.setVisibility(View.VISIBLE);
            mGetCodeButton = new GetCodeButton(this, button, "", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mGetCodeButton.setTelephone(tellEdit.getText().toString());
                    mGetCodeButton.start();
                }
            });
        } else {
            tellEdit.setEnabled(false);
            modify.setImageDrawable(getResources().getDrawable(R.drawable.btn_information_edit_1));
            isModifyVisible.setVisibility(View.GONE);
            view11.setVisibility(View.GONE);
            if (housingId != null) {
                tellEdit.setText(publishModel.getTel());
            } else {
                tellEdit.setText(app.getBrokerInfo().getTel());
            }
            if (mGetCodeButton != null) {
                mGetCodeButton.cancel();
            }
            mGetCodeButton = null;
        }

    }

    /**
     * Only the urgent checkbox is routed here; its state is written into publishModel at once as
     * "true" or "false".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hurry:
                if (hurry.isChecked()) {
                    publishModel.setUrgent("true");
                } else {
                    publishModel.setUrgent("false");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: the code (only when the
     * phone is unlocked), then renovation, orientation and contact name. The property right has no
     * text check; the final check on the assembled values catches it. On success it shows the
     * progress dialog and sends an update when editing or a publish otherwise, and responseHandler
     * receives the result.
     */
    public void PublishOnclick(View v) {
        if (mGetCodeButton != null) {
            String vcode = mGetCodeButton.getVcode();
            // A null vcode also fails, so publishing is blocked until a code has been obtained and
            // typed exactly.
            if (vcode == null || !vcode.equals(code.getText().toString())) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(decorateText.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.please_select_fixture), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(towardText.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.please_select_orientations), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contactEdit.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.please_input_linkman_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // assembleData gets the fetched list and the chosen text; its result is what is stored and
        // what the emptiness check near the end tests.
        publishModel.setRenovation(strHelper.assembleData(renovationData, decorateText.getText().toString()));

        List<FacilitiesInfo> facilities = new ArrayList<FacilitiesInfo>();
        // Until the facility list has arrived, the model keeps the facilities it came with (an
        // edited house's own).
        if (facilitiesData != null) {
            // Every facility is sent, each with its code and a "true"/"false" selected string, not
            // only the chosen ones.
            for (BaseFacilityInfo info : facilitiesData) {
                FacilitiesInfo item = new FacilitiesInfo();
                item.setFacilitie(info.getCode());
                item.setSelected(info.isSelected() ? "true" : "false");
                facilities.add(item);
            }
            publishModel.setFacilities(facilities);
        }
        List<TagsInfo> tags = new ArrayList<TagsInfo>();
        // Stays true only if no tag is selected (or the tag list has not arrived), so at least one
        // tag is required. Renovation and facilities are already written to publishModel before
        // this return.
        boolean isSelect = true;
        if (tagTypeData != null) {
            // Every tag is likewise sent with its state; the flag only records whether any is
            // selected.
            for (BaseTagsInfo info : tagTypeData) {
                TagsInfo item = new TagsInfo();
                if (info.isSelect()) {
                    isSelect = false;
                    item.setSelected("true");
                } else {
                    item.setSelected("false");
                }
                item.setTag(info.getTagId());
                tags.add(item);
            }
        }
        if (isSelect) {
            Toast.makeText(this, getResources().getString(R.string.please_tag_type_error), Toast.LENGTH_SHORT).show();
            return;
        }
        publishModel.setTags(tags);
        publishModel.setOrientation(strHelper.assembleData(orientationData, towardText.getText().toString()));
        publishModel.setPropertyRight(strHelper.assembleData(propertyRightData, propertyText.getText().toString()));

        // Identity and city come from Application at publish time, not from the form.
        publishModel.setCustomerId(app.getUserInfo().getUserId());
        publishModel.setPublisherType(Constants.RoleType.AGENT.toString());

        publishModel.setSellingPoint(brightEdit.getText().toString());
        publishModel.setIntroduction(introduceEdit.getText().toString());

        publishModel.setContacts(contactEdit.getText().toString());
        // Tel is whatever the phone field holds, possibly edited, while the publisher name and
        // phone below are the broker's.
        publishModel.setTel(tellEdit.getText().toString());

        publishModel.setCityId(Application.getInstance().getCityInfo().getCityId());

        publishModel.setPublisher_name(app.getBrokerInfo().getName());

        publishModel.setPublisher_tel(app.getBrokerInfo().getTel());

        // Catches the property right, which has no earlier check, and any renovation or
        // orientation whose assembled value is empty even though its text was not.
        if (TextUtils.isEmpty(publishModel.getPropertyRight()) || TextUtils.isEmpty(publishModel.getRenovation()) || TextUtils.isEmpty(publishModel.getOrientation())) {
            Toast.makeText(getApplicationContext(), "请填写完整信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // In the shown code, the progress dialog is dismissed only in responseHandler's success
        // callback.
        mProgressDialog.show();
        PublishHouseClient publish = new PublishHouseClient(this);
        if (housingId != null) {
            publish.updateSecondHouse(publishModel, responseHandler);
        } else {
            publish.publishSecondHouse(publishModel, responseHandler);
        }
    }

    /**
     * Callback for the image-id updates sent by upLoadPhoto; success is ignored, and failure goes
     * to the library's default handling.
     */
    JsonHttpResponseHandler imgResponse = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    };

    /**
     * An empty or null list still sends an update with an empty id string for that type. Otherwise
     * only entries whose type contains "local" are uploaded, and on success the returned ids are
     * merged with the other entries' URLs by getImageID and sent as that type's image list for
     * houID.
     */
    private void upLoadPhoto(final List<PhotoUrlInfo> photoList, final String type) {
        if (photoList == null || photoList.size() == 0) {
            mPubishhelper.updateHouseImage(houID, "", type, imgResponse);
        } else {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).getType() != null && photoList.get(i).getType().contains("local")) {
                    list.add(photoList.get(i).getUrl());
                }
            }
            mPubishhelper.upLoadPhoto(list, new HttpClientUpload.UploadListener() {

                @Override
                public void doSuccess(HttpResponse response) {
                    String[] netPhotoData = mPubishhelper.getHouseImageID(response);
                    mPubishhelper.updateHouseImage(houID, getImageID(photoList, netPhotoData), type, imgResponse);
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
    }

    /**
     * Merges in the list's order: each "local" entry takes the next uploaded id, other entries
     * keep their URL, and a local entry with no id left is dropped. Example: entries [local,
     * remote "u1", local] with ids ["7"] build "7,", then "7,u1,", then skip the third, returning
     * "7,u1".
     */
    public String getImageID(List<PhotoUrlInfo> list, String[] netPhotoData) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() != null && list.get(i).getType().contains("local")) {
                if (netPhotoData != null && index < netPhotoData.length) {
                    sb.append(netPhotoData[index]);
                    index++;
                } else {
                    continue;
                }
            } else {
                sb.append(list.get(i).getUrl());
            }
            sb.append(",");
        }
        // Drops the trailing comma that the loop appends after every kept entry; with none kept,
        // there is no comma and the list is empty.
        if (sb.length() == 0) {
            return "";
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Returns the index of the first element equal to str, or 0 when none matches or the list is
     * empty, so a miss looks the same as a match at index 0.
     */
    public int getPosition(String str, List<String> list) {
        String stritem;
        for (int i = 0, temp = list.size(); i < temp; i++) {
            stritem = list.get(i);
            if (str.equals(stritem)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * While a finger is on the introduction box, ancestors are asked not to intercept the touch,
     * so dragging scrolls the text instead of the surrounding view; lifting the finger hands
     * control back. Returning false lets the EditText handle the event normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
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
     * Lists the facility working copy with a checkbox per row. The constructor builds the copy
     * from facilitiesData only the first time, copying type and selection but not the code, so
     * later dialogs reopen with the copy's current state.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            if (adapterfacilities == null) {
                adapterfacilities = new ArrayList<>();
                for (BaseFacilityInfo info : facilitiesData) {
                    BaseFacilityInfo item = new BaseFacilityInfo();
                    item.setType(info.getType());
                    item.setSelected(info.isSelected());
                    adapterfacilities.add(item);
                }
            }
        }

        @Override
        public int getCount() {
            return (adapterfacilities == null || adapterfacilities.size() == 0) ? 0 : adapterfacilities.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterfacilities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The checkbox is set before the new listener is attached, so setChecked on a recycled row
         * may fire the listener from its previous position; the isPressed check lets only real
         * taps write to the copy.
         */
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
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        adapterfacilities.get(position).setSelected(isChecked);
                    }
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView title;
            public CheckBox select;
        }
    }

    /**
     * Shows a new dialog, then replaces its content with the layout; alertDialog and window refer
     * to the latest dialog, which the show methods and the facilities buttons use to find views
     * and to dismiss.
     */
    private void showdialog(int layoutID) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        window = alertDialog.getWindow();
        window.setContentView(layoutID);
    }

    //房源发布
    PublishHouseClient.OnHouseCallBack responseHandler = new PublishHouseClient.OnHouseCallBack() {

        // A non-null response is stored as houID before the two photo uploads start, since both
        // attach images to it; the screen then returns result 3 and closes while the uploads
        // continue. A null response only hides the progress dialog and leaves the form open.
        @Override
        public void onReportSuccess(String response) {
            mProgressDialog.dismiss();
            if (response != null) {
                houID = response;
                upLoadPhoto(photoData, "layout");
                upLoadPhoto(photoIndoorData, "room");
                Intent i = new Intent();
                PublishHouseSecondTwoActivity.this.setResult(3, i);
                PublishHouseSecondTwoActivity.this.finish();

            }
        }
    };

    /**
     * The up arrow closes the screen, and every item is reported as handled.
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
