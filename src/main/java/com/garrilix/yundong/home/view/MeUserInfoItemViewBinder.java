/*
 * Binds a HomeMeUserInfo item to the "me" header row of a multitype RecyclerView list. The row
 * shows the avatar, nickname, stored account ID, registration time, coin balance, withdrawable
 * money and total withdrawn, an optional right-hand money panel and a marquee of ad words. The
 * binder keeps the HomeMainListener it was built with and copies it into each holder on every
 * bind. The holder caches the last coin count and the last withdrawn total so their
 * NumberTextViews are rewritten only when a value differs. The holder also routes clicks by view
 * ID to the profit list, red packet and withdraw screens, or to the listener.
 */
package com.garrilix.yundong.home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrilix.yundong.Bean.HomeMeUserInfo;
import com.garrilix.yundong.Bean.MarqueeViewBean;
import com.garrilix.yundong.R;
import com.garrilix.yundong.Ui.ProfitListActivity;
import com.garrilix.yundong.Ui.WithDrawActivity;
import com.garrilix.yundong.Utils.EventTracker;
import com.garrilix.yundong.Utils.Logger;
import com.garrilix.yundong.Utils.PrefUtils;
import com.garrilix.yundong.View.NumberTextView;
import com.garrilix.yundong.View.RoundedImageView;
import com.garrilix.yundong.View.xmarqueeview.XMarqueeView;
import com.garrilix.yundong.home.adapter.MarqueeAdapter;
import com.garrilix.yundong.home.model.AppSwitches;
import com.garrilix.yundong.listener.HomeMainListener;
import com.garrilix.yundong.lottery.activity.LuckyRedActivity;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MeUserInfoItemViewBinder extends ItemViewBinder<HomeMeUserInfo,
        MeUserInfoItemViewBinder.ViewHolder> {
    /**
     * Given to every holder on bind. It may be null, and the holder checks for null before calling
     * it.
     */
    private HomeMainListener mHomeMainListener;

    public MeUserInfoItemViewBinder(HomeMainListener listener) {
        mHomeMainListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HomeMeUserInfo homeMeUserInfo) {
        // A null payload returns before anything is written, so a recycled holder keeps the
        // previous row's text, images and cached counts.
        if (homeMeUserInfo.getData() == null) {
            return;
        }
        // The context is taken from a bound view and is used both for the preference lookup and
        // for formatting the sign-in string.
        Context context = viewHolder.mUserSignTime.getContext();
        if (context == null) {
            return;
        }
        // A new holder starts with mCoinCount at 0, so a first bind with 0 gold writes nothing and
        // leaves the layout's own text. With a cached 120 and a new 150, "150" is written; a
        // second bind with 150 skips the write.
        if (viewHolder.mCoinCount != homeMeUserInfo.getData().getGold()) {
            viewHolder.mMyCoin.setNumberString("" + homeMeUserInfo.getData().getGold());
        }
        // ViewHolder is a static nested class built in onCreateViewHolder without the listener, so
        // the binder hands it over here on each bind.
        viewHolder.mHomeMainListener = mHomeMainListener;
        viewHolder.mCoinCount = homeMeUserInfo.getData().getGold();
        // The shown ID comes from the stored "sid" preference, not from the bound item.
        viewHolder.mUserCity.setText("账户ID：" + PrefUtils.getString("sid",context));
        viewHolder.mUserName.setText(homeMeUserInfo.getData().getNickname());
        viewHolder.mUserSignTime.setText(context.getString(R.string.home_me_sign_in_time, homeMeUserInfo.getData().getRegTime()));
        viewHolder.mEnableWithdrawalRmb.setText(homeMeUserInfo.getData().getMoney());
        viewHolder.mTotalWithdrawalRmb.setPostfixString("元");
        if (!TextUtils.isEmpty(homeMeUserInfo.getData().getWithdraw())) {
            // The total uses the same compare-before-set rule as the coins. A null or empty total
            // shows "0" and clears the cached mRmbCount, so the next total is written again.
            if (!homeMeUserInfo.getData().getWithdraw().equals(viewHolder.mRmbCount)) {
                viewHolder.mTotalWithdrawalRmb.setNumberString(homeMeUserInfo.getData().getWithdraw());
            }
            viewHolder.mRmbCount = homeMeUserInfo.getData().getWithdraw();
        } else {
            viewHolder.mTotalWithdrawalRmb.setNumberString("0");
            viewHolder.mRmbCount = null;
        }

        // A global switch value of exactly 1 fills and shows the right panel with the money amount
        // and a "元" postfix; any other value hides the whole panel.
        if (AppSwitches.config.getShangLianSdkSwitch() == 1) {
            viewHolder.mTotalStepCount.setPostfixString("元");
            String money = homeMeUserInfo.getData().getShanglian_money();
            Logger.debug("", "money = " + money);
            viewHolder.mTotalStepCount.setNumberString(money);
            viewHolder.mRightLay.setVisibility(View.VISIBLE);

        }else {
            viewHolder.mRightLay.setVisibility(View.GONE);
        }

        // Glide is scoped to the avatar view, and loading into the same view replaces the request
        // a recycled holder started for its previous row.
        Glide.with(viewHolder.mUserAvatar).load(homeMeUserInfo.getData().getUserhead())
                .into(viewHolder.mUserAvatar);
        List<MarqueeViewBean> marqueeViewBeans = homeMeUserInfo.getData().getAd_word();
        // A null or empty list only hides the marquee; the holder's adapter and its old data are
        // kept for a later non-empty bind.
        if (marqueeViewBeans != null && !marqueeViewBeans.isEmpty()) {
            viewHolder.marqueeLay.setVisibility(View.VISIBLE);
            if (viewHolder.mMarqueeViewAdapter == null) {
                viewHolder.mMarqueeViewAdapter = new MarqueeAdapter(marqueeViewBeans,
                        viewHolder.itemView.getContext(), "1");
                viewHolder.xMarqueeView.setAdapter(viewHolder.mMarqueeViewAdapter);
            } else {
                viewHolder.mMarqueeViewAdapter.setData(marqueeViewBeans);
            }
            // Every bind that shows the marquee ends with flipping stopped, whether the adapter
            // was just created or reused.
            viewHolder.xMarqueeView.stopFlipping();
        } else {
            viewHolder.marqueeLay.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.home_me_user_info_layout, viewGroup, false));
    }

    /**
     * Finds its views once, registers itself as the click listener for five of them and dispatches
     * in onClick by view ID. It also holds the cached values that onBindViewHolder compares
     * against.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView mUserAvatar;
        private TextView mUserCity;
        private TextView mUserName;
        private TextView mUserSignTime;
        private NumberTextView mMyCoin;
        private TextView mToHb;
        private NumberTextView mTotalWithdrawalRmb;
        private TextView mWithdrawalBtn;
        private TextView mShare;
        private TextView mEnableWithdrawalRmb;
        /**
         * The last gold value bound into mMyCoin; 0 until the first bind.
         */
        private int mCoinCount;
        /**
         * The last non-empty withdrawn total written; null after a bind with an empty total.
         */
        private String mRmbCount;
        private NumberTextView mTotalStepCount;
        private TextView mCheckDetail;
        private HomeMainListener mHomeMainListener;
        private ImageView homeMeSetIv;
        private View mRightLay;
        private View marqueeLay;
        private XMarqueeView xMarqueeView;
        /**
         * Each holder has its own adapter for its own marquee. The first bind with a non-empty
         * list creates it, and later binds only swap its data.
         */
        private MarqueeAdapter mMarqueeViewAdapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mUserAvatar = itemView.findViewById(R.id.user_avatar);
            mUserCity = itemView.findViewById(R.id.city);
            mUserName = itemView.findViewById(R.id.user_name);
            mToHb = itemView.findViewById(R.id.to_hb);
            mUserSignTime = itemView.findViewById(R.id.sign_in_time);
            mMyCoin = itemView.findViewById(R.id.my_coin);
            mEnableWithdrawalRmb = itemView.findViewById(R.id.money_rmb);
            mTotalWithdrawalRmb = itemView.findViewById(R.id.total_withdrawal);
            mTotalStepCount = itemView.findViewById(R.id.total_step);
            mCheckDetail = itemView.findViewById(R.id.check_coin);
            homeMeSetIv = itemView.findViewById(R.id.homeMeSetIv);
            mRightLay = itemView.findViewById(R.id.right_lay);
            marqueeLay = itemView.findViewById(R.id.marqueeLay);
            xMarqueeView = itemView.findViewById(R.id.xMarqueeView);
            homeMeSetIv.setOnClickListener(this);
            mCheckDetail.setOnClickListener(this);
            mToHb.setOnClickListener(this);
            mWithdrawalBtn = itemView.findViewById(R.id.check_rmb);
            mWithdrawalBtn.setOnClickListener(this);
            mShare = itemView.findViewById(R.id.share_btn);
            mShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (itemView == null || itemView.getContext() == null) {
                return;
            }
            Context context = itemView.getContext();
            if (id == R.id.check_coin) {
                // 查看金币明细
                Intent profitIntent = new Intent(context,
                        ProfitListActivity.class);
                context.startActivity(profitIntent);
                EventTracker.getInstance().onEvent(context, "count_into_jinbi");
            } else if (id == R.id.to_hb) {
                // 查看红包页
                Intent rmbIntent = new Intent(context, LuckyRedActivity.class);
                // CLEAR_TASK, which Android honours only together with NEW_TASK, clears the
                // target's task before the launch, so the new screen starts as that task's root.
                rmbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(rmbIntent);
            } else if (id == R.id.check_rmb) {
                // 进入提现页
                Intent withDrawIntent = new Intent(context, WithDrawActivity.class);
                withDrawIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(withDrawIntent);
            } else if (id == R.id.homeMeSetIv) {
                // Null when the binder was created with a null listener or before the first bind.
                if (mHomeMainListener != null) {
                    mHomeMainListener.onSettingClick();
                }
            }
        }
    }
}
