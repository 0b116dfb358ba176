package com.quanoto.app.agentmanager.activity;

import android.view.View;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.view.PickerView;

import java.util.Arrays;
import java.util.List;

/**
 * 租房--第一步发布房源
 * The common step one with the monthly rent and the rent way; next opens
 * PublishHouseRentTwoActivity. An edit comes from PublishedRentalHouseActivity.
 */
public class PublishHouseRentActivity extends PublishHouseStepOneActivity<PublishRentEntity> {
    /** rentType codes of R.string.publish_rent_way_one (whole) and publish_rent_way_two (shared). */
    private static final List<String> RENT_TYPE_CODES = Arrays.asList("1", "2");

    private TextView renttype;

    public PublishHouseRentActivity() {
        super(R.layout.activity_publish_house_rent, R.string.title_publish_rental_house,
                R.id.area, R.id.price, PublishHouseRentTwoActivity.class);
    }

    @Override
    protected void initView() {
        super.initView();
        renttype = (TextView) findViewById(R.id.renttype);
    }

    @Override
    protected PublishRentEntity newModel() {
        PublishRentEntity model = new PublishRentEntity();
        // Step two writes urgent only when its box is clicked.
        model.setUrgent("0");
        model.setRentType(RENT_TYPE_CODES.get(0));
        renttype.setText(rentTypes().get(0));
        return model;
    }

    @Override
    protected void setTextValue(PublishRentEntity model) {
        super.setTextValue(model);
        int rentType = RENT_TYPE_CODES.indexOf(model.getRentType());
        if (rentType >= 0) {
            renttype.setText(rentTypes().get(rentType));
        }
    }

    private List<String> rentTypes() {
        return Arrays.asList(getString(R.string.publish_rent_way_one), getString(R.string.publish_rent_way_two));
    }

    /**
     * 出租方式: whole or shared, stored as its code. Opening the picker fills the field.
     */
    public void renttypeOnclick(View v) {
        final List<String> types = rentTypes();
        showdialog(R.layout.dialog_publish_house);
        PickerView picker = (PickerView) window.findViewById(R.id.dialog);
        picker.setData(types, renttype.getText().toString());
        renttype.setText(types.get(picker.getDataIndex()));
        publishModel.setRentType(RENT_TYPE_CODES.get(picker.getDataIndex()));
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                renttype.setText(text);
                publishModel.setRentType(RENT_TYPE_CODES.get(types.indexOf(text)));
            }
        });
    }
}
