// Stand-in for TwinklingRefreshLayout (not served by any registry): a FrameLayout hosting its child. The app uses
// only pure-scroll mode (no refresh, no load more), which is all this stand-in does.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    public TwinklingRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setPureScrollModeOn() { }
}
