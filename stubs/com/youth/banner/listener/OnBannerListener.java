// Stand-in for Banner 1.x (com.youth.banner): a click on the banner, with the 0-based position of
// the image shown.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
