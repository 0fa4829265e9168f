// Stand-in for banner 1.4 (com.youth.banner.loader.ImageLoader), which Maven Central does not serve.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image into its page.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
