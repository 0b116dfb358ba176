/*
 * Lets a ListView stretch a header when dragged past its top and a footer margin when dragged past
 * its bottom; each stretch can trigger a refresh or a load-more. onTouchEvent feeds damped finger
 * moves into the header height or the footer margin. On release it may fire the listener, and a
 * Scroller, played back by computeScroll, shrinks the stretched view. mPullRefreshing and
 * mPullLoading stay set until the caller calls stopRefresh or stopLoadMore, which blocks a second
 * trigger meanwhile.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.quanoto.lib.jinmanager.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull-down-to-refresh and pull-up (or tap the footer) to load more. It has one
 * header row (position 0 in the list) and one footer row; both are not selectable. The footer is
 * shown only while loading more is enabled.
 */
public class DragListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Display states shared by header and footer: READY means releasing now would trigger, LOADING
     * means the work is running.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /**
     * Drag resistance: the header or footer grows by the finger distance divided by 1.8, so a 90
     * px drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private Scroller mScroller;
    private int mScrollBack;
    /**
     * Last raw y of the pointer; -1 means no gesture is being tracked, and every action other than
     * down or move resets it.
     */
    private float mLastY = -1;
    /**
     * Footer margin, 50 dp in pixels, beyond which a release starts loading more; at density 2
     * this is 100 px.
     */
    private int mPullLoadMoreDelta;

    private View mHeaderContainer;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Height of the header content; pulling past it arms a refresh, and while a refresh is running
     * the header rests at this height.
     */
    private int mHeaderContentHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterContainer;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public DragListView(Context context) {
        super(context);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mPullLoadMoreDelta = (int) (50 * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout header = new LinearLayout(context);
        mHeaderContainer = inflater.inflate(R.layout.draglistview_header, header, false);
        // The container starts at height 0, so the header row takes no space until a pull gives it
        // height.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        // The header content layout must give a fixed pixel height; a wrap or match constant would
        // arrive here as a negative number.
        mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
        setHeaderState(STATE_NORMAL);
        // As the only header it is list position 0, which the touch code checks through
        // getFirstVisiblePosition.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterContainer = inflater.inflate(R.layout.draglistview_footer, footer, false);
        footer.addView(mFooterContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent = mFooterContainer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = (ProgressBar) mFooterContainer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterContainer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Load-more is off by default, so the footer starts hidden at zero height.
        setFooterShown(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the content's space; pulls still stretch the header, but neither the
        // state nor a refresh follows while disabled.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears a load flag that was never stopped and resets the footer, so the
            // next load is not blocked.
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
        setFooterShown(enable);
    }

    /** Ends a refresh: the header slides away and shows the time of this refresh. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            setHeaderState(STATE_NORMAL);
            // With mPullRefreshing now false, resetHeaderHeight animates the header all the way to
            // 0 instead of holding it at its rest height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // Ignored when load-more is off or a load is already running, so a footer tap during a
        // load does not call onLoadMore again.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mHeaderHint.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
                : state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    private void setFooterShown(boolean shown) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContainer.getLayoutParams();
        // Setting zero height as well as GONE keeps a hidden footer from taking any room in its
        // wrapping LinearLayout.
        lp.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        mFooterContainer.setLayoutParams(lp);
        mFooterContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The header grows by delta, clamped at 0. The state follows the height only when no
        // refresh is running, so a running refresh keeps its loading look.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing to do if the header is collapsed, or if it is refreshing at or below its rest
        // height. Example: rest 60, visible 90 while refreshing: scroll from 90 by -30 to 60.
        if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        // Scroller only computes values; invalidate leads to computeScroll, which applies them
        // frame by frame.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int margin = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Example with a 100 px threshold: a margin of 120 shows READY, and dragging back to
            // 80 before release returns it to NORMAL.
            setFooterState(margin > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(margin);
    }

    private void resetFooterHeight() {
        int margin = getFooterBottomMargin();
        if (margin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes priority: at the top of the list, a downward drag or any move
                // while the header is stretched changes its height, and deltaY is positive
                // downward.
                if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // The sign is flipped for the footer, so dragging up (negative deltaY) grows
                    // its bottom margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release refreshes only when the header was pulled beyond its content
                    // height; either way the header then animates back.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // A release loads more only when the margin passed mPullLoadMoreDelta;
                    // startLoadMore still refuses while a load is running.
                    if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                // mScrollBack picks which view the scroll drives; startScroll replaces any
                // animation already running, so only one view animates at a time.
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
