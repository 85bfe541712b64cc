// Stand-in for the GDT ad SDK (not served by any registry): loadAD() shows a placeholder ad and, like a real load,
// after the call returns reports it received and exposed; a tap reports a click. The placeholder is the only ad, so
// refreshing changes nothing. Without a slot id there is no fill: it reports no ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import stub.ads.AdPlaceholder;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private final String posId;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        this.posId = posId;
    }

    public void setRefresh(int seconds) { }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError("no ad")));
            return;
        }
        removeAllViews();
        addView(AdPlaceholder.create(getContext(), v -> listener.onADClicked()));
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADReceive();
            listener.onADExposure();
        });
    }
}
