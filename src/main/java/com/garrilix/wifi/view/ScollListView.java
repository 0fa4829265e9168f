/*
 * Extends ListView with a pull-to-refresh header and a load-more footer. The header is measured
 * once in init and hidden by a negative top padding equal to its height. onTouchEvent turns the
 * downward drag distance, divided by three, into header padding and moves state through DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, and updateHeaderView redraws the header for
 * whatever state holds. Loading more is driven by onScrollStateChanged: when scrolling stops with
 * the footer as the last visible row, the load-more listener is called, and the isLoading flag
 * blocks further calls until setFootLoading(true) clears it. Refresh touches are ignored until
 * setonRefreshListener is called.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.util.Date;

public class ScollListView extends ListView implements AbsListView.OnScrollListener {

    private final static int RELEASE_To_REFRESH = 0;
    private final static int PULL_To_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;

    /**
     * Also stored in state: startRefresh sets it, and updateHeaderView shows completeText for it
     * and hides the header one second later.
     */
    private final static int REFRESH_COMPLETE = 100;


    public LayoutInflater inflater;
    public LinearLayout headerLayout;
    public ListViewFoot footerView;

    public ImageView arrowImageView;
    public ProgressBar progressBar;
    public TextView tipsTextView;
    public TextView lastUpdatedTextView;

    /**
     * Position of the first visible row, kept by onScroll; the header is position 0, so 0 means
     * the list is at its top.
     */
    public int firstVisibleItem;
    public int state;
    public boolean isLoading;
    public boolean loadEnabled;
    public boolean refreshEnabled;
    public boolean dragging;
    /**
     * Set on entering RELEASE_To_REFRESH so that dropping back to PULL_To_REFRESH plays the
     * arrow's turn-back animation; cleared by that animation and on ACTION_UP.
     */
    public boolean flipped;

    /**
     * Measured header height in pixels; its negative as top padding hides the header above the
     * list.
     */
    public int headerHeight;
    /**
     * Y where the current drag began; pull distance is currentY - startY.
     */
    public int startY;


    public RotateAnimation rotateUpAnimation;
    public RotateAnimation rotateDownAnimation;

    public OnRefreshListener refreshListener;
    public OnLoadMoreListener loadMoreListener;

    public String completeText;
    public String refreshingText = "正在刷新...";

    public ScollListView(Context context) {
        super(context);
        init(context);
    }

    public ScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        loadEnabled = true;
        setCacheColorHint(Color.TRANSPARENT);
        inflater = LayoutInflater.from(context);
        footerView = new ListViewFoot(context);
        headerLayout = (LinearLayout) inflater.inflate(R.layout.mylist_header_layout, null);
        arrowImageView = headerLayout.findViewById(R.id.mylist_header_layout_arrowImageView);

        progressBar = headerLayout.findViewById(R.id.mylist_header_layout_progressBar);
        tipsTextView = headerLayout.findViewById(R.id.mylist_header_layout_tipsTextView);
        lastUpdatedTextView = headerLayout.findViewById(R.id.mylist_header_layout_lastUpdatedTextView);

        // The header is not laid out yet, so it is measured by hand to learn its height before
        // hiding it.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headerLayout.invalidate();

        addFooterView(footerView);
        // false makes the header row not selectable.
        addHeaderView(headerLayout, null, false);

        setOnScrollListener(this);

        // RELATIVE_TO_SELF with 0.5 rotates the arrow about its own centre. setFillAfter keeps it
        // turned after the animation ends.
        rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250L);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250L);
        rotateDownAnimation.setFillAfter(true);
        state = DONE;
        refreshEnabled = false;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {
        firstVisibleItem = firstItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        checkLoadMore(view, scrollState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag only starts with the top row visible; otherwise the touch is plain
                    // scrolling.
                    if (firstVisibleItem == 0 && !dragging) {
                        dragging = true;
                        startY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentY = (int) ev.getY();
                    // Covers a gesture that began lower in the list and reached the top while
                    // moving.
                    if (!dragging && firstVisibleItem == 0) {
                        dragging = true;
                        startY = currentY;
                    }
                    if (state != REFRESHING && dragging && state != LOADING) {
                        if (state == RELEASE_To_REFRESH) {
                            // Keeps the list pinned at its top while the header is pulled. Pull
                            // distance is divided by three: with headerHeight 60, a 150px pull
                            // gives 50, below 60, so the state drops back to PULL_To_REFRESH.
                            setSelection(0);
                            if ((currentY - startY) / 3 < headerHeight && currentY - startY > 0) {
                                state = PULL_To_REFRESH;
                                updateHeaderView();
                            } else if (currentY - startY <= 0) {
                                state = DONE;
                                updateHeaderView();
                            }
                        }
                        if (state == PULL_To_REFRESH) {
                            setSelection(0);
                            // With headerHeight 60, a 180px pull gives 180 / 3 = 60, which arms
                            // the refresh.
                            if ((currentY - startY) / 3 >= headerHeight) {
                                state = RELEASE_To_REFRESH;
                                flipped = true;
                                updateHeaderView();
                            } else if (currentY - startY <= 0) {
                                state = DONE;
                                updateHeaderView();
                            }
                        }
                        // Checked after the two blocks above, and only for a positive distance, so
                        // a drag that just fell back to DONE at zero distance does not re-enter
                        // PULL_To_REFRESH in the same event.
                        if (state == DONE && currentY - startY > 0) {
                            state = PULL_To_REFRESH;
                            updateHeaderView();
                        }
                        if (state == PULL_To_REFRESH) {
                            // Example: headerHeight 60 and a 90px pull give -60 + 30 = -30, so
                            // half the header shows.
                            headerLayout.setPadding(0, (-1 * headerHeight) + (currentY - startY) / 3, 0, 0);
                        }
                        if (state == RELEASE_To_REFRESH) {
                            // Same formula; from 180px upward the padding is zero or positive, so
                            // the header shows fully and then stretches.
                            headerLayout.setPadding(0, (currentY - startY) / 3 - headerHeight, 0, 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (state != REFRESHING && state != LOADING) {
                        // Releasing before the threshold snaps the header back; releasing past it
                        // starts a refresh.
                        if (state == PULL_To_REFRESH) {
                            state = DONE;
                            updateHeaderView();
                        }
                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            updateHeaderView();
                            startRefresh();
                        }
                    }
                    // Reset on every ACTION_UP, even when state was REFRESHING or LOADING.
                    dragging = false;
                    flipped = false;
                    break;
            }
        }

        // Every event still reaches ListView, so normal scrolling works during a pull.
        return super.onTouchEvent(ev);
    }

    /**
     * With a listener, state is set to REFRESH_COMPLETE before onRefresh but the header is not
     * redrawn, so it keeps the REFRESHING look until updateHeaderView runs again; while state
     * holds that value, moves and releases change nothing. Without a listener, state stays
     * REFRESHING.
     */
    public final void startRefresh() {
        if (this.refreshListener != null) {
            state = REFRESH_COMPLETE;
            refreshListener.onRefresh();
        }
    }

    /**
     * Posted one second after the REFRESH_COMPLETE view is shown; returning state to DONE restores
     * the hiding padding.
     */
    public Runnable hideHeaderRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                state = DONE;
                updateHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final void updateHeaderView() {
        switch (state) {
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);

                // flipped means the arrow was turned up in RELEASE_To_REFRESH, so it is turned
                // back down; coming from DONE the arrow is shown without animation.
                if (flipped) {
                    flipped = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);
                    tipsTextView.setText("下拉刷新");
                } else {
                    tipsTextView.setText("下拉刷新");
                }
                break;
            case RELEASE_To_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUpAnimation);
                tipsTextView.setText("松开刷新");
                break;
            case DONE:
                // Restores the negative padding that hides the header.
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                tipsTextView.setText("下拉刷新");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case REFRESHING:
                // Zero padding holds the header fully in view while refreshing.
                headerLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(refreshingText);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case REFRESH_COMPLETE://刷新完成
                headerLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                tipsTextView.setText(completeText);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                // new Handler() binds to the calling thread's Looper, so this case must run on a
                // thread that has one, such as the UI thread.
                new Handler().postDelayed(hideHeaderRunnable, 1000);
                break;
        }
    }

    public final void checkLoadMore(AbsListView view, int scrollState) {
        // Any exception in the check below is swallowed, so a failed check just skips loading for
        // this scroll.
        if (!loadEnabled)
            return;
        try {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // Loading fires only when scrolling comes to rest with the footer as the last
                // visible row and no load is pending; while the footer is off screen,
                // getPositionForView does not return a row index that can match.
                if (!isLoading && view.getLastVisiblePosition() == view.getPositionForView(footerView)) {
                    // Set first, so a listener that re-arms at once through setFootLoading(true)
                    // is not overwritten.
                    isLoading = true;
                    loadMore();
                }
            }
        } catch (Exception e) {
        }
    }

    public final void loadMore() {
        // The footer changes state even when no listener is set, and isLoading then stays true.
        footerView.setState(2, "");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setFootShow(boolean show) {
        if (show) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setLoadEnable(boolean enable) {
        loadEnabled = enable;
        // The footer is removed, and put back once at the end of the list when loading is
        // enabled. setOnLoadMoreListener re-enables loading but does not re-add the footer.
        removeFooterView(footerView);
        if (enable) {
            addFooterView(footerView);
        }
    }

    /**
     * true re-arms loading by clearing isLoading, so the next idle scroll onto the footer loads
     * again; false sets isLoading, blocking further loads, puts the footer in another state
     * showing text and drops its click listener.
     */
    public void setFootLoading(boolean loading, String text) {
        if (loading) {
            isLoading = false;
        } else {
            isLoading = true;
            footerView.setState(3, text);
            footerView.setOnClickListener(null);
        }
    }

    /**
     * An overload, not an override: only calls whose argument is typed as BaseAdapter land here
     * and stamp the update time; a call typed as ListAdapter goes straight to ListView.
     */
    public void setAdapter(BaseAdapter adapter) {
        lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
        super.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Turns loading back on even after setLoadEnable(false), but the footer stays removed.
        loadEnabled = true;
        this.loadMoreListener = loadMoreListener;
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Until this runs, onTouchEvent passes every event straight to ListView.
        refreshEnabled = true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public final void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // A view with no layout params, such as one inflated with a null root, is measured as full
        // width and content height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; wrap or match values measure unbounded, so
        // the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }


}
