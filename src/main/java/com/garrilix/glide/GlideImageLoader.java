/*
 * Banner image loader that hands each path to Glide, decoding string paths ending in ".gif" as
 * animated GIFs with resource disk caching and ARGB_8888 decoding, and loading every other path
 * with Glide's defaults.
 */
package com.garrilix.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            // The check is case-sensitive and applies only to strings, so "banner.GIF" or a
            // non-string path takes the plain branch below.
            if (path instanceof String && ((String) path).endsWith(".gif")) {
                LogUtils.i("imageUrl", "gif imageUrl = " + path);
                // Glide is bound to the application context rather than the passed context, so the
                // request is not tied to the caller's lifecycle.
                Glide.with(AppApplication.getAppContext()).asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(path)
                        .into(imageView);
            } else {
                Glide.with(AppApplication.getAppContext()).load(path).into(imageView);
            }
        } catch (Exception e) {
            // Any exception from building the request is only printed, so a bad path leaves the
            // view unchanged instead of crashing.
            e.printStackTrace();
        }
    }
}
