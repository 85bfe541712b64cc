// Stand-in for the Pangle ad SDK (not served by any registry): a placeholder banner ad; once the app listens it
// reports the ad shown; a tap reports a click. It is the only ad, so there is nothing to slide to.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import stub.ads.AdPlaceholder;

public class TTBannerAd {
    private final View view;
    private AdInteractionListener listener;

    TTBannerAd(Context context) { view = AdPlaceholder.create(context, v -> { if (listener != null) listener.onAdClicked(v, 0); }); }

    public View getBannerView() { return view; }

    public void setSlideIntervalTime(int millis) { }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        listener.onAdShow(view, 0);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
    }
}
