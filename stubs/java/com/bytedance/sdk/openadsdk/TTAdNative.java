// Stand-in for the Pangle ad SDK (not served by any registry): a load for a slot id hands the listener a placeholder
// ad, like a real load after the call returns; a load without a slot id gets an error (no fill).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) { this.context = context; }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        handler.post(() -> { if (noSlot(adSlot)) listener.onError(NO_FILL, "no ad"); else listener.onSplashAdLoad(new TTSplashAd(context)); });
    }

    public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) {
        handler.post(() -> { if (noSlot(adSlot)) listener.onError(NO_FILL, "no ad"); else listener.onBannerAdLoad(new TTBannerAd(context)); });
    }

    private static final int NO_FILL = 20001;

    private static boolean noSlot(AdSlot adSlot) { return adSlot.codeId == null || adSlot.codeId.isEmpty(); }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);
        void onBannerAdLoad(TTBannerAd ad);
    }
}
