// Stand-in for the youth Banner library (not served by any registry): told which banner position was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
