// Stand-in for the GDT ad SDK (not served by any registry): loadAD() shows a placeholder ad and reports it received
// and exposed; a tap reports a click. The placeholder is the only ad, so refreshing changes nothing.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import stub.ads.AdPlaceholder;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) { }

    public void loadAD() {
        removeAllViews();
        addView(AdPlaceholder.create(getContext(), v -> listener.onADClicked()));
        listener.onADReceive();
        listener.onADExposure();
    }
}
