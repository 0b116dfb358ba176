package com.quanoto.app.agentmanager.activity;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.dao.PublishSecondEntity;

/**
 * 二手房--第一步发布房源
 * The common step one with the sale price; next opens PublishHouseSecondTwoActivity. An edit
 * comes from PublishedSecondHouseActivity.
 */
public class PublishHouseSecondActivity extends PublishHouseStepOneActivity<PublishSecondEntity> {

    public PublishHouseSecondActivity() {
        super(R.layout.activity_publish_house_second, R.string.title_publish_second_hand_house,
                R.id.area_house, R.id.price_house, PublishHouseSecondTwoActivity.class);
    }

    @Override
    protected PublishSecondEntity newModel() {
        PublishSecondEntity model = new PublishSecondEntity();
        // Step two writes urgent only when its box is clicked.
        model.setUrgent("false");
        return model;
    }
}
