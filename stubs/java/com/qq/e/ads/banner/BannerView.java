// Stand-in for the GDT ad SDK (not served by any registry): the older banner view; the app only holds one.
package com.qq.e.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Context context) { super(context); }
}
