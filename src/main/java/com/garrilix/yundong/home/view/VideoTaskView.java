/*
 * Shows the same rewarded-video task row as a standalone FrameLayout that inflates video_task_view
 * into itself; callers push data with setVideoTaskInfo. That method stores the task ID, status and
 * countdown flag, and a click on the inner ad layout reads them to refuse during cooldown, request
 * a rewarded video, or show a toast. Unlike the list binder, status 2 only toasts, an invalid
 * progress pair leaves the bar untouched, a remaining time of 1 already counts as cooling down,
 * and the whole update is skipped while the host Activity is finishing or destroyed.
 */
package com.garrilix.yundong.home.view;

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
import com.garrilix.yundong.Bean.HomeRewardVideoTaskEvent;
import com.garrilix.yundong.Bean.VideoTaskInfo;
import com.garrilix.yundong.R;
import com.garrilix.yundong.Utils.AdUtils;
import com.garrilix.yundong.Utils.AppApplication;
import com.garrilix.yundong.Utils.Logger;
import com.garrilix.yundong.Utils.TimeFormatUtils;
import com.garrilix.yundong.Utils.ToastUtils;
import com.garrilix.yundong.glide.GlideApp;
import com.garrilix.yundong.lottery.presenter.RewardVideoPresenter;

public class VideoTaskView extends FrameLayout implements View.OnClickListener{

    private Context mContext;
    private LinearLayout mVideoAdLay;
    private ImageView mIconIv;
    private TextView mTitleTv;
    private TextView mDesTv;
    private TextView mRewardTv;
    private ProgressBar mProgressBar;
    private int mStatus;
    private String mTaskId;
    private boolean isCountDown;

    /**
     * Only the XML inflation constructors exist, so the view is created from a layout.
     */
    public VideoTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with a null root drops the inflated root's layout_ attributes, and addView
        // without params then gives the child FrameLayout's default MATCH_PARENT size.
        View video_task_view = View.inflate(context,R.layout.video_task_view,null);
        mVideoAdLay = video_task_view.findViewById(R.id.videoAdLay);
        mIconIv = video_task_view.findViewById(R.id.iconIv);
        mTitleTv = video_task_view.findViewById(R.id.titleTv);
        mDesTv = video_task_view.findViewById(R.id.desTv);
        mRewardTv = video_task_view.findViewById(R.id.button);
        mProgressBar = video_task_view.findViewById(R.id.progress);
        addView(video_task_view);
        // Only the inner ad layout listens; taps elsewhere in the view do nothing.
        mVideoAdLay.setOnClickListener(this);
    }

    private void showVideoAd(Context context) {
        Logger.debug("VideoTaskItemViewBinder", "--showVideoAd--调用激励视频");
        // mContext is the constructor context. It must be an Activity for the cast below, and a
        // null context or an unavailable ad returns without a message.
        if (context == null || !AdUtils.isVideoAdAvailable()) {
            return;
        }
        Activity context1 = (Activity) context;
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.get(context1);
        rewardVideoPresenter.setRewardParams(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK,mTaskId,"");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.show(13000, context1);
    }

    @Override
    public void onClick(View view) {
        if (isCountDown) {
            ToastUtils.showToast("视频冷却中，请稍后再来",5000);
            return;
        }
        if (mStatus == 1) {
            showVideoAd(mContext);
        } else if (mStatus == 2) {
            // Status 2 only shows a toast here; no screen is opened.
            ToastUtils.showToast("去提现");
        } else {
            ToastUtils.showToast("今天任务已经完成，明日再来");
        }
    }

    public void setVideoTaskInfo(VideoTaskInfo videoTaskInfo) {
        if (videoTaskInfo == null || videoTaskInfo.getData() == null) {
            return;
        }
        Context context = getContext();
        // A finishing or destroyed Activity ends the whole update, leaving the text, progress and
        // click state unchanged. A context that is not an Activity skips only the icon load.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            if (videoTaskInfo.getData().getIcon()!= null && videoTaskInfo.getData().getIcon().endsWith(".gif")) {
                Logger.debug("imageUrl", "gif imageUrl = " + videoTaskInfo.getData().getIcon());
                GlideApp.with(AppApplication.getAppContext())
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(videoTaskInfo.getData().getIcon())
                        .into(mIconIv);
            } else {
                Glide.with(AppApplication.getAppContext()).load(videoTaskInfo.getData().getIcon()).into(mIconIv);
            }
        }
        mTaskId = videoTaskInfo.getData().getRand_str();
        String money = videoTaskInfo.getData().getMoney();
        if (TextUtils.isEmpty(money)) {
            mTitleTv.setText(videoTaskInfo.getData().getTitle());
        } else {
            if (context != null) {
                mTitleTv.setText(Html.fromHtml(context.getString(R.string.video_task, money)));
            }
        }
        int maxProgress = videoTaskInfo.getData().getVideo_total();
        int currentProgress = videoTaskInfo.getData().getVideo_num();
        // There is no else branch: an invalid pair, such as a total of 0, keeps the bar's previous
        // max and progress.
        if (maxProgress > 0 && currentProgress <= maxProgress) {
            mProgressBar.setMax(maxProgress);
            mProgressBar.setProgress(currentProgress);
        }

        mDesTv.setText(currentProgress+"/"+maxProgress);
        int remainTime = videoTaskInfo.getData().getRemain_time();
        // Unlike the list binder's check, 1 second already marks the row as cooling down. Seconds
        // are turned into milliseconds for formatTime.
        if (remainTime >= 1) {
            isCountDown = true;
            mRewardTv.setTextSize(13f);
            mRewardTv.setText(TimeFormatUtils.formatTime(remainTime*1000));
        } else {
            isCountDown = false;
            mRewardTv.setTextSize(11f);
            mRewardTv.setText(videoTaskInfo.getData().getBtn_name());
        }

        // The stored status decides what the next click does. Status 2 and any other value share
        // the disabled background.
        mStatus = videoTaskInfo.getData().getStatus();
        if (mStatus == 1) {
            mRewardTv.setBackgroundResource(R.drawable.selector_video_task);
        } else if (mStatus == 2) {
            mRewardTv.setBackgroundResource(R.drawable.task_btn_main_disable);
        } else {
            mRewardTv.setBackgroundResource(R.drawable.task_btn_main_disable);
        }
    }
}
