/*
 * Binds a VideoTaskInfo to a rewarded-video task row: a title, a progress bar with a
 * "current/total" text, a description, a button showing either a countdown or a label, a
 * background chosen by status, and an icon loaded through Glide. onBindViewHolder copies the task
 * ID, the status and a countdown flag into the holder. The holder's whole-row click reads that
 * state, so a row must be bound before it is clicked. A click refuses while the countdown runs,
 * plays a rewarded video through RewardVideoPresenter, opens the withdraw screen, or shows a
 * finished-for-today toast.
 */
package com.garrilix.yundong.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.yundong.Bean.HomeRewardVideoTaskEvent;
import com.garrilix.yundong.Bean.VideoTaskInfo;
import com.garrilix.yundong.R;
import com.garrilix.yundong.Ui.WithDrawActivity;
import com.garrilix.yundong.Utils.AdUtils;
import com.garrilix.yundong.Utils.AppApplication;
import com.garrilix.yundong.Utils.Logger;
import com.garrilix.yundong.Utils.TimeFormatUtils;
import com.garrilix.yundong.Utils.ToastUtils;
import com.garrilix.yundong.glide.GlideApp;
import com.garrilix.yundong.lottery.presenter.RewardVideoPresenter;

import me.drakeet.multitype.ItemViewBinder;

public class VideoTaskItemViewBinder extends ItemViewBinder<VideoTaskInfo, VideoTaskItemViewBinder.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull VideoTaskInfo videoTaskInfo) {
        // Returning early leaves a recycled holder's old views and its click state (mTaskId,
        // mStatus, isCountDown) from the previous row.
        if (videoTaskInfo == null || videoTaskInfo.getData() == null) {
            return;
        }
        // The task ID is passed to the presenter as a reward parameter when the video is
        // requested.
        viewHolder.mTaskId = videoTaskInfo.getData().getRand_str();
        String money = videoTaskInfo.getData().getMoney();
        if (TextUtils.isEmpty(money)) {
            viewHolder.mTitleTv.setText(videoTaskInfo.getData().getTitle());
        } else {
            // With a money value but no context, the title keeps whatever text the holder already
            // had.
            Context context = viewHolder.itemView.getContext();
            if (context != null) {
                viewHolder.mTitleTv.setText(Html.fromHtml(context.getString(R.string.video_task, money)));
            }
        }
        int maxProgress = videoTaskInfo.getData().getVideo_total();
        int currentProgress = videoTaskInfo.getData().getVideo_num();
        // The bar takes the pair only when the total is positive and the current count does not
        // exceed it. Otherwise the bar is emptied, so a recycled row drops the last row's progress,
        // while the text below still shows the raw pair, for example "3/0".
        if (maxProgress > 0 && currentProgress <= maxProgress) {
            viewHolder.mProgressBar.setMax(maxProgress);
            viewHolder.mProgressBar.setProgress(currentProgress);
        } else {
            viewHolder.mProgressBar.setProgress(0);
        }

        // Written unconditionally, so an out-of-range pair such as 5 of 3 still shows as "5/3".
        viewHolder.mDesTv.setText(currentProgress+"/"+maxProgress);
        viewHolder.mTips.setText(videoTaskInfo.getData().getDescribe());
        int remainTime = videoTaskInfo.getData().getRemain_time();
        // Seconds; only more than 1 counts as cooling down. A value of 1 shows the button label,
        // unlike VideoTaskView, which treats 1 as a countdown. For 90, formatTime receives 90000
        // milliseconds.
        if (remainTime > 1) {
            viewHolder.isCountDown = true;
            viewHolder.mRewardTv.setTextSize(13f);
            viewHolder.mRewardTv.setText(TimeFormatUtils.formatTime(remainTime*1000));
        } else {
            viewHolder.isCountDown = false;
            viewHolder.mRewardTv.setTextSize(11f);
            viewHolder.mRewardTv.setText(videoTaskInfo.getData().getBtn_name());
        }

        viewHolder.mStatus = videoTaskInfo.getData().getStatus();
        // Status 2 and every other status share the disabled drawable, but a click still tells
        // them apart: 2 opens the withdraw screen.
        if (viewHolder.mStatus == 1) {
            viewHolder.mRewardTv.setBackgroundResource(R.drawable.selector_video_task);
        } else if (viewHolder.mStatus == 2) {
            viewHolder.mRewardTv.setBackgroundResource(R.drawable.task_btn_main_disable);
        } else {
            viewHolder.mRewardTv.setBackgroundResource(R.drawable.task_btn_main_disable);
        }
        // The suffix test is case-sensitive, so only a lowercase ".gif" takes the animated path
        // with resource disk caching and ARGB_8888 decoding.
        if (videoTaskInfo.getData().getIcon()!= null && videoTaskInfo.getData().getIcon().endsWith(".gif")) {
            Logger.debug("imageUrl", "gif imageUrl = " + videoTaskInfo.getData().getIcon());
            // With the application context, the request follows the application's lifecycle rather
            // than the screen's.
            GlideApp.with(AppApplication.getAppContext())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .load(videoTaskInfo.getData().getIcon())
                    .into(viewHolder.mIconIv);
        } else {
            Glide.with(AppApplication.getAppContext()).load(videoTaskInfo.getData().getIcon()).into(viewHolder.mIconIv);
        }
        Logger.debug("VideoTaskItemViewBinder","maxProgress = "+maxProgress+" currentProgress = "+currentProgress+" remainTime = "+remainTime);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder
                (layoutInflater.inflate(R.layout.video_task_view, viewGroup, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout mVideoAdLay;
        private ImageView mIconIv;
        private TextView mTitleTv;
        private TextView mDesTv;
        private TextView mRewardTv;
        private ProgressBar mProgressBar;
        private TextView mTips;
        /**
         * Status, task ID and countdown flag are written by each bind and read by onClick.
         */
        private int mStatus;
        private String mTaskId;
        private boolean isCountDown;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mVideoAdLay = itemView.findViewById(R.id.videoAdLay);
            mIconIv = itemView.findViewById(R.id.iconIv);
            mTitleTv = itemView.findViewById(R.id.titleTv);
            mDesTv = itemView.findViewById(R.id.desTv);
            mTips = itemView.findViewById(R.id.tips);
            mRewardTv = itemView.findViewById(R.id.button);
            mProgressBar = itemView.findViewById(R.id.progress);
            // The whole row is the click target, not only the button view.
            itemView.setOnClickListener(this);
        }

        /**
         * Returns silently when no video ad is ready. The cast below requires the row's context to
         * be an Activity.
         */
        private void showVideoAd(Context context) {
            Logger.debug("VideoTaskItemViewBinder", "--showVideoAd--调用激励视频");
            if (!AdUtils.isVideoAdReady()) {
                return;
            }
            Activity context1 = (Activity) context;
            RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.get(context1);
            rewardVideoPresenter.setRewardParams(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK,mTaskId,"");
            rewardVideoPresenter.setListener(null);
            rewardVideoPresenter.show(12000,context1);
        }

        @Override
        public void onClick(View v) {
            if (itemView == null) {
                return;
            }
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }
            // The cooldown check comes before the status check, so a row still counting down shows
            // the cooldown toast whatever its status.
            if (isCountDown) {
                ToastUtils.showToast("视频冷却中，请稍后再来",5000);
                return;
            }
            if (mStatus == 1) {
                showVideoAd(context);
            } else if (mStatus == 2) {
                Intent withDrawIntent = new Intent(context, WithDrawActivity.class);
                // Same NEW_TASK plus CLEAR_TASK launch as the header row's withdraw button.
                withDrawIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(withDrawIntent);
            } else {
                ToastUtils.showToast("今天任务已经完成，明日再来");
            }
        }
    }
}
