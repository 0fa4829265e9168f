// Stand-in for banner 1.4 (com.youth.banner.listener.OnBannerListener), which Maven Central does not serve.
package com.youth.banner.listener;

/**
 * Told which banner page was tapped.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
