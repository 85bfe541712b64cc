// Stand-in for the GDT ad SDK (not served by any registry): render() shows a placeholder ad and reports it rendered
// and exposed; a tap reports a click; destroy() empties the view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import stub.ads.AdPlaceholder;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(AdPlaceholder.create(getContext(), v -> listener.onADClicked(this)), size.width, size.height);
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }

    public void destroy() { removeAllViews(); }
}
