// Stand-in for the GDT ad SDK (not served by any registry): loadAD(count) hands the listener that many placeholder
// native ad views; without a slot id it reports no ad. Placeholders have no landing page or video, so those settings
// change nothing.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final NativeExpressADListener listener;
    private final String posId;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.listener = listener;
        this.posId = posId;
    }

    public void setBrowserType(BrowserType type) { }

    public void setVideoOption(VideoOption option) { }

    public void loadAD(int count) {
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(new AdError("no ad"));
            return;
        }
        List<NativeExpressADView> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) ads.add(new NativeExpressADView(context, size, listener));
        listener.onADLoaded(ads);
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);
        void onADLoaded(List<NativeExpressADView> ads);
        void onRenderFail(NativeExpressADView view);
        void onRenderSuccess(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
        void onADClicked(NativeExpressADView view);
        void onADClosed(NativeExpressADView view);
        void onADLeftApplication(NativeExpressADView view);
        void onADOpenOverlay(NativeExpressADView view);
        void onADCloseOverlay(NativeExpressADView view);
    }
}
