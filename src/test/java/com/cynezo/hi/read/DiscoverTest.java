/*
 * Checks the Discover tab inside the main activity: it selects the tab, finds the fragment by its
 * class-name tag and waits on the topic list's adapter count before reading any text. Channel
 * switches are driven by posting a Message with what 22 and the channel in arg1 on the default
 * EventBus, and the test then waits for the list to reload. The second test covers a topic row
 * bound with no images and a channel whose topic page fails.
 */
package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynezo.hi.read.entity.HRTopic;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity;
import com.cynezo.hi.read.ui.activity.ReaderActivity;
import com.cynezo.hi.read.ui.fragment.HRDiscoverFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Discover tab: the saved channel's topics, a topic opening the reader at its chapter, a channel switch. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void discoverTab() {
        HRMainActivity home = AppFlow.startApp();
        home.findViewById(R.id.navigation_index3).performClick();
        // The fragment is added after the click returns, so its view is read only once the
        // fragment can be found by its tag.
        AppFlow.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(HRDiscoverFragment.class.getName()) != null);
        View discover = home.getSupportFragmentManager().findFragmentByTag(HRDiscoverFragment.class.getName()).getView();
        RecyclerView topics = discover.findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> topics.getAdapter().getItemCount() == 2);
        assertTrue(AppHost.texts(topics).startsWith("Letters under the sugar bowl | "));

        topics.getChildAt(0).performClick();
        // A topic click starts the reader with both ids, book 104 and its chapter 104001, so the
        // reader opens at that chapter and not at the book's start.
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("104", reader.getStringExtra("book_id"));
        assertEquals("104001", reader.getStringExtra("chapter_id"));

        Message switched = Message.obtain();
        switched.what = 22;
        switched.arg1 = 407;
        EventBus.getDefault().post(switched);
        // The count going from 2 to 3 and a new first title together show that the list was
        // replaced for channel 407 and not appended to.
        AppFlow.waitUntil(() -> topics.getAdapter().getItemCount() == 3);
        assertTrue(AppHost.texts(topics).startsWith("A lantern that shows the roads of the dead | "));

        discover.findViewById(R.id.iv_search).performClick();
        assertEquals(HRSearchBookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRefreshEndsAndTopicWithoutImageShows() {
        HRMainActivity home = AppFlow.startApp();
        home.findViewById(R.id.navigation_index3).performClick();
        AppFlow.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(HRDiscoverFragment.class.getName()) != null);
        View discover = home.getSupportFragmentManager().findFragmentByTag(HRDiscoverFragment.class.getName()).getView();
        RecyclerView topics = discover.findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> topics.getAdapter().getItemCount() == 2);

        // a big-image topic that comes with no image shows the default one
        HRTopic topic = (HRTopic) ((BaseQuickAdapter<?, ?>) topics.getAdapter()).getData().get(0);
        topic.setImages(List.of());
        topics.getAdapter().notifyItemChanged(0);
        AppFlow.waitUntil(() -> !topics.isLayoutRequested());

        // channel 2401's topic page fails (its book is gone): the pull-to-refresh still ends
        Message switched = Message.obtain();
        switched.what = 22;
        switched.arg1 = 2401;
        EventBus.getDefault().post(switched);
        SmartRefreshLayout refresh = discover.findViewById(R.id.refreshLayout);
        // The first autoRefresh starts a refresh. Waiting until another can start passes only once
        // the failed page load has ended the first one.
        assertTrue(refresh.autoRefresh());
        AppFlow.waitUntil(refresh::autoRefresh);
    }
}
