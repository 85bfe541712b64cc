// Stand-in for SmartRefreshLayout (not served by any registry): a FrameLayout around its content that calls the
// refresh listener when the content, at its top, is pulled down 80 dp (or on autoRefresh()), and the load-more
// listener when the content, at its bottom, is pulled up 80 dp (or on autoLoadMore()); each stays busy until its
// finish call, and finishLoadMoreWithNoMoreData() or setEnableLoadMore(false) stops load-more. No header/footer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData, loadMoreEnabled = true;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }

    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        if (listener != null) listener.onRefresh(this);
        return true;
    }

    public void finishRefresh() { refreshing = false; }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) { loadMoreListener = listener; }

    public void setEnableLoadMore(boolean enabled) { loadMoreEnabled = enabled; }

    public boolean autoLoadMore() {
        if (loading || noMoreData || !loadMoreEnabled) return false;
        loading = true;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    public void finishLoadMore() { loading = false; }

    public void finishLoadMoreWithNoMoreData() { loading = false; noMoreData = true; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        float dy = event.getY() - downY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0
                && (dy > slop && !getChildAt(0).canScrollVertically(-1) || -dy > slop && !getChildAt(0).canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        float pull = 80 * getResources().getDisplayMetrics().density;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY > pull) autoRefresh();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && downY - event.getY() > pull) autoLoadMore();
        return true;
    }
}
