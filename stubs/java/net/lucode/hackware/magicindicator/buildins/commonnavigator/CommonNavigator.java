// Stand-in for MagicIndicator (not served by any registry): a scrollable row of the adapter's title views over its
// indicator; selecting a page marks its title, moves the indicator and scrolls the title to scrollPivotX.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {
    private final FrameLayout content;
    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    public float scrollPivotX = 0.5f;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        content = new FrameLayout(context);
        titles = new LinearLayout(context);
        content.addView(titles, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(content, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public CommonNavigatorAdapter getAdapter() { return adapter; }

    /**
     * The library unregisters its observer from the previous adapter and accepts null; this stub
     * keeps an observer on every adapter it was given, each rebuilding from the current one, and a
     * null adapter throws.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() { rebuild(); }
        });
        rebuild();
    }

    private void rebuild() {
        titles.removeAllViews();
        if (indicator != null) content.removeView((View) indicator);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i), LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) content.addView((View) indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(Math.min(selected, count - 1));
    }

    public void onPageSelected(int index) {
        int count = titles.getChildCount();
        if (index < 0 || index >= count) return;
        selected = index;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == index) title.onSelected(i, count);
            else title.onDeselected(i, count);
        }
        View title = titles.getChildAt(index);
        if (indicator != null) indicator.onPageSelected(title);
        post(() -> smoothScrollTo((int) (title.getLeft() + title.getWidth() / 2f - getWidth() * scrollPivotX), 0));
    }
}
