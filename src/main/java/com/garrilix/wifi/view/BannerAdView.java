/*
 * Shows one banner ad row: an icon, a title, a description and a reward button whose label is
 * either a gold amount or button text. Every constructor chains to the three-argument one, which
 * reads the button background and selected flag from XML attributes before initView inflates the
 * layout. Because of that order, both fields are already set when initView applies them. After
 * construction, setBannerAdInfo fills the row from a BannerAdInfo, and setBannerAdLayBg and
 * setBtnBg swap backgrounds.
 */
package com.garrilix.wifi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;

public class BannerAdView extends FrameLayout {
    public ImageView icon,rewardIcon;
    public TextView title,desc;
    /**
     * Set from the bannerBtnBg attribute; when that attribute is absent it stays null and the
     * reward button keeps its layout background.
     */
    public Drawable background;
    public TextView rewardText;
    public LinearLayout adLay;
    public LinearLayout rewardLay;
    /**
     * Set from bannerSelected (default false) and copied to the ad row's selected state once in
     * initView; changing this field later does not reach the view.
     */
    public boolean selected;

    public BannerAdView(Context context) {
        this(context,null);
    }

    public final void initView(Context context) {
        // Inflated without a parent and then added as the only child through addView, so the
        // root's own XML layout parameters are not applied against this frame.
        View view = View.inflate(context, R.layout.banner_ad_view,null);
        adLay = view.findViewById(R.id.bannerAdLay);
        icon = view.findViewById(R.id.bannerIconIv);
        title = view.findViewById(R.id.bannerTitleTv);
        desc = view.findViewById(R.id.bannerDesTv);
        rewardLay = view.findViewById(R.id.bannerRewardLay);
        rewardIcon = view.findViewById(R.id.bannerRewardIv);
        rewardText = view.findViewById(R.id.bannerRewardTv);
        adLay.setSelected(selected);
        if(background != null) {
            rewardLay.setBackground(background);
        }
        addView(view);
    }

    /**
     * A null argument leaves the view unchanged. For a finishing or destroyed Activity the method
     * returns before touching any view. When the context is not an Activity no images load, but
     * the title, description and reward label are still set.
     */
    public void setBannerAdInfo(BannerAdInfo bannerAdInfo){
        if (bannerAdInfo != null){
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                // Only a URL ending in ".gif" takes the animated-GIF request; the check is
                // case-sensitive, so ".GIF" takes the plain path. All requests use the application
                // context.
                if (bannerAdInfo.getIcon()!=null&&bannerAdInfo.getIcon().endsWith(".gif")) {
                    LogUtils.d("imageUrl","gif imageUrl = "+bannerAdInfo.getIcon());
                    Glide.with(AppApplication.getAppContext())
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .load(bannerAdInfo.getIcon())
                            .into(icon);
                }else{
                    Glide.with(AppApplication.getAppContext())
                            .load(bannerAdInfo.getIcon())
                            .into(icon);
                }
                Glide.with(AppApplication.getAppContext())
                        .load(bannerAdInfo.getRewardIcon())
                        .into(rewardIcon);
            }

            title.setText(bannerAdInfo.getTitle());
            desc.setText(bannerAdInfo.getContent());
            // The amount shows only when it parses above zero and has not been collected; if
            // rewardGold parses to 30 and hasGot is false the label reads "+30" with the icon, but
            // with hasGot true it shows the button text and hides the icon.
            if (NumberUtils.parseFloat(bannerAdInfo.getRewardGold())>0&&!bannerAdInfo.isHasGot()) {
                rewardText.setText("+" + bannerAdInfo.getRewardGold());
                rewardIcon.setVisibility(VISIBLE);
            }else{
                rewardText.setText(bannerAdInfo.getBtnContent());
                rewardIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Both background setters do nothing if the lookup in initView returned null; only this one
     * calls invalidate afterwards.
     */
    public void setBannerAdLayBg(int resId){
        if(adLay!=null){
            adLay.setBackgroundResource(resId);
            invalidate();
        }
    }

    public void setBtnBg(int resId){
        if(rewardLay!=null){
            rewardLay.setBackgroundResource(resId);
        }
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read before initView, which applies background and selected.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerAdView);
        background = a.getDrawable(R.styleable.BannerAdView_bannerBtnBg);
        selected = a.getBoolean(R.styleable.BannerAdView_bannerSelected,false);
        a.recycle();

        initView(context);
    }

}
