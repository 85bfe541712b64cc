// Stand-in for the youth Banner library (not served by any registry): its ViewPager, used as a plain one.
package com.youth.banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BannerViewPager extends ViewPager {
    public BannerViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
}
