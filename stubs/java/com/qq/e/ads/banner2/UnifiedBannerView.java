// Stand-in for the GDT ad SDK (not served by any registry): loadAD() shows a placeholder ad and, like a real load,
// after the call returns reports it received and exposed; a tap reports a click. The placeholder is the only ad, so
// refreshing changes nothing.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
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
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADReceive();
            listener.onADExposure();
        });
    }
}
