/*
 * Shows one reward-video task card: an icon, a title carrying the reward amount,
 * watched-versus-total progress, and a button that shows either a cooldown countdown or a label
 * from the task data. setVideoTaskInfo copies a VideoTaskInfo into the views and into taskStatus,
 * inCooldown and randStr, which onClick then reads. During cooldown a tap shows a toast; otherwise
 * status 1 launches a rewarded video through RewardVideoPresenter and other statuses only show a
 * toast. The layout is inflated once in the constructor, and taps are taken on the ad area of the
 * card.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.TimeUtils;
import com.garrilix.wifi.utils.ToastUtils;

public class VideoTaskView extends FrameLayout implements View.OnClickListener {
    public LinearLayout adLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView actionButton;
    public ProgressBar progressBar;
    /**
     * Set only by setVideoTaskInfo. Before its first call these are 0 and false, so a tap shows
     * the task-complete toast.
     */
    public int taskStatus;
    public boolean inCooldown;
    public Context context;
    public String randStr;

    public VideoTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added, so the layout root becomes this FrameLayout's
        // only child.
        View rootView = inflate(context, R.layout.video_task_view, null);
        adLayout = rootView.findViewById(R.id.videoAdLay);
        iconView = rootView.findViewById(R.id.iconIv);
        titleView = rootView.findViewById(R.id.titleTv);
        descView = rootView.findViewById(R.id.desTv);
        actionButton = rootView.findViewById(R.id.button);
        progressBar = rootView.findViewById(R.id.progress);
        addView(rootView);
        adLayout.setOnClickListener(this);
    }

    public final void showVideoAd(Context context) {
        LogUtils.v("VideoTaskItemViewBinder", "--showVideoAd--调用激励视频");
        // Shows nothing unless the app is in the foreground. The context is cast to Activity, so
        // it must be one.
        if (context != null&&AppStateUtils.isForeground()) {
            RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance((Activity) context);
            // randStr comes from the last setVideoTaskInfo call and is sent with the flow reward
            // task position.
            rewardVideoPresenter.setVideoParams(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, randStr, "");
            rewardVideoPresenter.setCallback(null);
            rewardVideoPresenter.showVideo(13000, (Activity) context);
        }
    }

    @Override
    public void onClick(View v) {
        // Cooldown is checked first, so taskStatus is ignored while remain_time is 1 or more.
        if (inCooldown) {
            ToastUtils.showDuration("视频冷却中，请稍后再来", 5000);
            return;
        }
        if (taskStatus == 1) {
            showVideoAd(context);
        }else if (taskStatus == 2){
            ToastUtils.show("去提现");
        } else {
            ToastUtils.show("今天任务已经完成，明日再来");
        }
    }

    public void setVideoTaskInfo(VideoTaskInfo videoTaskInfo) {
        if (videoTaskInfo == null || videoTaskInfo.getData() == null) {
            return;
        }
        Context context = getContext();
        // The icon loads only inside an Activity. A finishing or destroyed Activity skips all
        // binding, while any other context skips only the icon.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }

            // URLs ending in .gif load as animated GIFs, with the decoded resource cached on disk
            // and ARGB_8888 decoding preferred.
            if (videoTaskInfo.getData().getIcon() != null && videoTaskInfo.getData().getIcon().endsWith(".gif")) {
                LogUtils.v("imageUrl", "gif imageUrl = " + videoTaskInfo.getData().getIcon());
                Glide.with(AppApplication.getAppContext()).asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).load(videoTaskInfo.getData().getIcon()).into(iconView);
            } else {
                Glide.with(AppApplication.getAppContext()).load(videoTaskInfo.getData().getIcon()).into(iconView);
            }
        }

        randStr = videoTaskInfo.getData().getRand_str();

        String money = videoTaskInfo.getData().getMoney();
        // An empty money value shows the plain title. Otherwise the amount is formatted into
        // R.string.video_task and parsed as HTML.
        if (TextUtils.isEmpty(money)) {
            titleView.setText(videoTaskInfo.getData().getTitle());
        } else {
            if (context != null) {
                String text = context.getString(R.string.video_task, money);
                titleView.setText(Html.fromHtml(text));
            }
        }


        int videoTotal = videoTaskInfo.getData().getVideo_total();
        int videoCount = videoTaskInfo.getData().getVideo_num();
        // Progress updates only for a positive total with count within it: 3 of 5 shows 3/5
        // filled. A count of 6 of 5 keeps the old bar, though the text still reads 6/5.
        if (videoTotal > 0 && videoCount <= videoTotal) {
            progressBar.setMax(videoTotal);
            progressBar.setProgress(videoCount);
        }
        descView.setText(videoCount + "/" + videoTotal);

        int leftTime = videoTaskInfo.getData().getRemain_time();
        // remain_time is in seconds; for example, 90 becomes 90000 ms for formatting.
        if (leftTime >= 1) {
            inCooldown = true;
            actionButton.setTextSize(13);
            actionButton.setText(TimeUtils.formatDuration(leftTime * 1000));
        } else {
            inCooldown = false;
            actionButton.setTextSize(11);
            actionButton.setText(videoTaskInfo.getData().getBtn_name());
        }

        taskStatus = videoTaskInfo.getData().getStatus();
        // Only status 1 gets the active selector. Status 2 and every other value share the
        // disabled background.
        if (taskStatus == 1) {
            actionButton.setBackgroundResource(R.drawable.selector_video_task);
        }else if (taskStatus == 2){
            actionButton.setBackgroundResource(R.drawable.task_btn_main_disable);
        } else {
            actionButton.setBackgroundResource(R.drawable.task_btn_main_disable);
        }
    }
}
