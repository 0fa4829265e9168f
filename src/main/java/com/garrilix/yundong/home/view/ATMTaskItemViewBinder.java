/*
 * Binds an ATMTaskInfo into a recycler row that shows a progress bar, a description and a Lottie
 * animation, and sends row taps to the ATM page. onCreateViewHolder inflates the row, and the
 * ViewHolder finds its views and registers itself as the row's click listener. onBindViewHolder
 * scales the target and remaining values to integers for the bar, sets the text and starts the
 * animation once per holder.
 */
package com.garrilix.yundong.home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.yundong.Bean.ATMTaskInfo;
import com.garrilix.yundong.Bean.HomeViewPageEvent;
import com.garrilix.yundong.R;
import com.garrilix.yundong.Utils.LogUtils;
import com.garrilix.yundong.Utils.NumberUtils;
import com.garrilix.yundong.atmTask.activity.DayAtmActivity;
import com.garrilix.yundong.home.activity.HomeActivity;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class ATMTaskItemViewBinder extends ItemViewBinder<ATMTaskInfo, ATMTaskItemViewBinder.ViewHolder> {

    private void playAnimation(ViewHolder holder) {
        // Recycled holders are rebound often, so this flag keeps the assets from being reloaded
        // and the animation from restarting on every bind.
        if (holder.isLoadAnimation) {
            return;
        }
        if (holder.mLottieAnimationView == null) {
            return;
        }
        // The flag is set before loading, so a holder whose later steps throw will not retry on
        // the next bind.
        holder.isLoadAnimation = true;
        holder.mLottieAnimationView.setRenderMode(RenderMode.AUTOMATIC);
        holder.mLottieAnimationView.setImageAssetsFolder("atmbanner");
        holder.mLottieAnimationView.setAnimation("atmbanner.json");
        holder.mLottieAnimationView.m(true);
        holder.mLottieAnimationView.o();
        holder.mLottieAnimationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ATMTaskInfo taskTopInfo) {
        if (taskTopInfo == null || taskTopInfo.getData() == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        // Values are scaled by 100 and truncated, so a target of 1.5 gives a max of 150, while
        // 0.005 gives 0.
        int maxProgress = (int) (NumberUtils.toFloat(taskTopInfo.getData().getLtvTarget()) * 100.0F);
        int currentProgress = (int) (NumberUtils.toFloat(taskTopInfo.getData().getRemainWithdrawLtv()) * 100.0F);
        // With a max of zero or less, the bar keeps whatever it last showed. Otherwise the current
        // value is capped, so a remaining value of 2.0 against a target of 1.5 shows 150 of 150.
        if (maxProgress > 0) {
            if (currentProgress > maxProgress) {
                currentProgress = maxProgress;
            }
            holder.mProgressBar.setMax(maxProgress);
            holder.mProgressBar.setProgress(currentProgress);
        }
        // Empty text leaves the previously bound or layout text in place.
        if (!TextUtils.isEmpty(taskTopInfo.getData().getText())) {
            holder.mDesTv.setText(taskTopInfo.getData().getText());
        }
        playAnimation(holder);
        LogUtils.debug("ATMTaskItemViewBinder", "maxProgress = " + maxProgress + " currentProgress = " + currentProgress);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.atm_item_task_view, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LottieAnimationView mLottieAnimationView;
        private TextView mDesTv;
        private ProgressBar mProgressBar;
        /**
         * This is per-holder state that playAnimation reads and sets; nothing in the class clears
         * it.
         */
        private boolean isLoadAnimation;
        private RelativeLayout mAtmLay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mAtmLay = (RelativeLayout) itemView.findViewById(R.id.atmLay);
            mLottieAnimationView = (LottieAnimationView) itemView.findViewById(R.id.animation_view);
            mDesTv = (TextView) itemView.findViewById(R.id.desTv);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            // The whole row is the click target, so any tap on it reaches onClick.
            itemView.setOnClickListener(this);
        }

        // Switches the home pager to the ATM page when it is hosted there, otherwise opens the standalone screen.
        private void jumpToATMActivity(Context context) {
            if (HomeActivity.hasAtmTab) {
                // The hasAtmTab flag on HomeActivity decides between posting the HOME_TTTKJ_PAGE
                // event and starting a new activity.
                EventBus.c().k(new HomeViewPageEvent(HomeViewPageEvent.HOME_TTTKJ_PAGE));
            } else {
                context.startActivity(new Intent(context, DayAtmActivity.class));
            }
        }

        @Override
        public void onClick(View v) {
            if (itemView == null) {
                return;
            }
            // The row's own context is used to start the standalone activity when the home pager
            // has no ATM tab.
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }
            jumpToATMActivity(context);
        }
    }
}
