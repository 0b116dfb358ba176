/*
 * Pages through four full-screen guide images in a ViewPager, with a row of dots marking the
 * current page. A swipe reaches setCurDot through onPageSelected, and tapping a dot calls
 * setCurView and setCurDot with the position stored in its tag. Scroll-state changes show the
 * start button only on the last page and open LoginActivity when the user drags past that page.
 * initView must run before initData, which fills the list the adapter already holds and then sets
 * up the dots.
 */
package com.quanoto.app.agentmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.adapter.ViewPagerAdapter;
import com.quanoto.lib.jinmanager.activity.BaseActivity;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LayoutInflater inflater;
    private ViewPagerAdapter mViewPagerAdapter;
    private ArrayList<View> mViews;
    private ImageView[] mPoints;
    private ViewPager mViewPager;
    private Button startBtn;
    private int currentIndex;
    /**
     * The page count comes from this array, so the dots, the bounds checks and the last-page test
     * all follow its length.
     */
    private static final int[] mGuidePics = new int[]{
            R.drawable.ic_guide_one,
            R.drawable.ic_guide_two,
            R.drawable.ic_guide_three,
            R.drawable.ic_guide_four
    };

    /**
     * Becomes false when a drag begins and true after settling or going idle, so an idle state can
     * tell a drag that changed nothing from one that moved to another page.
     */
    private boolean misScrolled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = getLayoutInflater();
        setContentView(R.layout.activity_guide);
        initView();
        initData();
    }

    private void initView() {
        startBtn = (Button) findViewById(R.id.start_btn);
        startBtn.setVisibility(View.GONE);
        mViews = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter gets the list while it is still empty; initData adds the image views before
        // setAdapter is called.
        mViewPagerAdapter = new ViewPagerAdapter(mViews);
    }

    private void initData() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < mGuidePics.length; i++) {
            ImageView mImage = new ImageView(this);
            mImage.setLayoutParams(mParams);
            mImage.setImageResource(mGuidePics[i]);
            mViews.add(mImage);
        }

        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        initPoint();
    }

    private void initPoint() {
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linear_layout);

        mPoints = new ImageView[mGuidePics.length];

        for (int i = 0; i < mGuidePics.length; i++) {
            // The dots are the first children of linear_layout, one per picture, so the layout
            // needs at least as many children as there are pictures.
            mPoints[i] = (ImageView) mLinearLayout.getChildAt(i);
            mPoints[i].setEnabled(true);
            mPoints[i].setOnClickListener(this);

            // The index stored in the tag is read back in onClick to pick the page.
            mPoints[i].setTag(i);
        }

        currentIndex = 0;
        // A disabled dot marks the current page, and all the others stay enabled.
        mPoints[currentIndex].setEnabled(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The start button's visibility is recomputed on every state change, not only when a page
        // is selected.
        if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
            startBtn.setVisibility(View.VISIBLE);
        } else {
            startBtn.setVisibility(View.GONE);
        }
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // On the last page a drag sets misScrolled to false. If the pager cannot move
                // further it returns to IDLE without SETTLING, so the flag is still false and
                // login opens. A drag that reaches the last page passes through SETTLING first, so
                // arriving there does not by itself leave the guide.
                if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !misScrolled) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                // Setting the flag back to true stops a later IDLE without a new drag from
                // triggering the exit.
                misScrolled = true;
                break;

            case ViewPager.SCROLL_STATE_DRAGGING:
                misScrolled = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                misScrolled = true;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    @Override
    public void onClick(View v)

    {
        // setCurView ignores positions out of range.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }

    private void setCurView(int position) {
        if (position < 0 || position >= mGuidePics.length) {
            return;
        }

        mViewPager.setCurrentItem(position);

    }

    private void setCurDot(int positon) {
        // Also returns when the dot is already current, so calling this from both onClick and
        // onPageSelected for the same page changes the dots only once.
        if (positon < 0 || positon > mGuidePics.length - 1 || currentIndex == positon) {
            return;
        }

        // The new dot is disabled and the old one re-enabled; for example, going from 0 to 2
        // enables dot 0 and disables dot 2.
        mPoints[positon].setEnabled(false);
        mPoints[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    @SuppressWarnings("unused")
    public void startbutton(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
