/*
 * Robolectric tests that start the app through AppFlow.startApp, find the bookshelf fragment by
 * its class-name tag, wait with AppFlow.waitUntil for the asynchronous loads, then click views and
 * check which screen each click opened with assertStarted. Shelf contents are changed on the
 * server through RetrofitManager's service using the locally stored access token. Each test undoes
 * those changes in a finally block, because shelfTab expects the default shelf. A reload of the
 * shelf is triggered by posting a Message with what 16 on the default EventBus.
 */
package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynezo.hi.read.common.UserManager;
import com.cynezo.hi.read.entity.HRToken;
import com.cynezo.hi.read.network.RetrofitManager;
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity;
import com.cynezo.hi.read.ui.activity.ReaderActivity;
import com.cynezo.hi.read.ui.fragment.HRBookShelfFragment;
import com.cynezo.hi.read.ui.fragment.HRDiscoverFragment;
import com.github.sellera.banner.Banner;
import com.hi.commonlib.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Bookshelf tab: the default books and the banner on an empty shelf, then a shelved book and the add tile. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    @Test
    public void shelfTab() {
        HRMainActivity home = AppFlow.startApp();
        View shelf = home.getSupportFragmentManager().findFragmentByTag(HRBookShelfFragment.class.getName()).getView();
        RecyclerView books = shelf.findViewById(R.id.recyclerView);
        Banner banner = shelf.findViewById(R.id.banner_recommend);
        // Both the shelf list and the banner fill in asynchronously, so the text checks below wait
        // until both have their expected child counts.
        AppFlow.waitUntil(() -> books.getChildCount() == 2 && banner.getChildCount() == 1);
        // The expected string is the shelf's two default books in order, each text followed by " |
        // ".
        assertEquals("The Lantern Keeper | The Tea House Letter | ", AppHost.texts(books));
        assertTrue(AppHost.texts(banner).startsWith("Nine Doors of Cloud | "));

        books.getChildAt(0).performClick();
        // A shelf book opens the reader with its id in the book_id extra, and a banner item opens
        // the detail screen with its own id.
        assertStarted(home, ReaderActivity.class, "101");
        banner.getChildAt(0).performClick();
        assertStarted(home, HRBookDetailActivity.class, "103");
        shelf.findViewById(R.id.iv_search).performClick();
        // A null bookId checks that the search screen got no book_id extra, since getStringExtra
        // gives null for a missing key.
        assertStarted(home, HRSearchBookActivity.class, null);

        String token = UserManager.INSTANCE.getLocalToken().getAccess_token();
        // blockingFirst waits for the server's answer, so the reload posted below already sees
        // book 102 on the shelf.
        RetrofitManager.INSTANCE.defaultService().collectBook(token, 102, "0", "").blockingFirst();
        try {
            Message changed = Message.obtain();
            changed.what = 16;
            EventBus.getDefault().post(changed);
            // One text but two children: the shelved book followed by the add tile, which shows no
            // text.
            AppFlow.waitUntil(() -> AppHost.texts(books).equals("City of Quiet Rain | ") && books.getChildCount() == 2);
            books.getChildAt(1).performClick();
            assertStarted(home, HRSearchBookActivity.class, null);
            books.getChildAt(0).performClick();
            assertStarted(home, ReaderActivity.class, "102");
        } finally {
            // Runs even when an assertion fails, so book 102 does not stay on the shelf for later
            // tests.
            RetrofitManager.INSTANCE.defaultService().deleteFavorBook(token, 102, "0", "").blockingFirst();
        }
    }

    @Test
    public void shelfPagesFollowOneAnother() throws Exception {
        HRMainActivity first = AppFlow.startApp();
        // Thirteen books, one more than page 1 holds, so a second page exists.
        int[] ids = {101, 102, 103, 104, 105, 106, 2401, 2402, 2403, 2404, 2405, 2406, 2407};
        // All books are collected before the new home activity is built below, so its first shelf
        // load already sees them.
        for (int id : ids) RetrofitManager.INSTANCE.defaultService().collectBook(UserManager.INSTANCE.getLocalToken().getAccess_token(), id, "0", "").blockingFirst();
        try {
            // 13 books: page 1 holds 12 and the add tile
            HRMainActivity home = Robolectric.buildActivity(HRMainActivity.class, first.getIntent()).setup().get();
            View shelf = home.getSupportFragmentManager().findFragmentByTag(HRBookShelfFragment.class.getName()).getView();
            // Counts go through the adapter's data list, which also holds the add tile, rather
            // than through RecyclerView children.
            BaseQuickAdapter<?, ?> books = (BaseQuickAdapter<?, ?>) ((RecyclerView) shelf.findViewById(R.id.recyclerView)).getAdapter();
            SmartRefreshLayout refresh = shelf.findViewById(R.id.refreshLayout);
            AppFlow.waitUntil(() -> books.getData().size() == 13);

            // a failed load-more, then one that works: page 2 follows page 1
            HRToken token = UserManager.INSTANCE.getLocalToken();
            // Backend.call makes the server reject this token, so the next load-more fails.
            Backend.call("POST", "stub/expire?token=" + token.getAccess_token());
            assertTrue(refresh.autoLoadMore());
            // The failed load-more shows up only as a started activity, so the test waits for that
            // start.
            AppFlow.waitUntil(() -> shadowOf(home).getNextStartedActivity() != null);
            // Stores the token again locally with the same access and refresh strings before the
            // second load-more.
            UserManager.INSTANCE.saveTokenInfo(new HRToken(token.getAccess_token(), "2000-01-01 00:00:00", token.getRefresh_token(), 1));
            assertTrue(refresh.autoLoadMore());
            // 14 = page 1's 12 books + the add tile + the one book from page 2, so page 2 was
            // appended, not loaded in place of page 1.
            AppFlow.waitUntil(() -> books.getData().size() == 14);

            // a shelf refresh starts again at page 1
            Message changed = Message.obtain();
            changed.what = 16;
            EventBus.getDefault().post(changed);
            // Back to 13, so the reload replaced the data with page 1 and did not append it to
            // what was there.
            AppFlow.waitUntil(() -> books.getData().size() == 13);
        } finally {
            // The token is read again on every pass because it was stored anew during the test.
            for (int id : ids) RetrofitManager.INSTANCE.defaultService().deleteFavorBook(UserManager.INSTANCE.getLocalToken().getAccess_token(), id, "0", "").blockingFirst();
        }
    }

    @Test
    public void recreatedHomeShowsOneTab() {
        HRMainActivity first = AppFlow.startApp();
        // A second activity built from the first one's intent is the one that gets recreated.
        ActivityController<HRMainActivity> controller = Robolectric.buildActivity(HRMainActivity.class, first.getIntent()).setup();
        // Switches away from the shelf to the discover tab before recreation.
        controller.get().findViewById(R.id.navigation_index3).performClick();
        AppFlow.waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag(HRDiscoverFragment.class.getName()) != null);

        // recreate destroys the activity and builds it again from its saved state, so the fragment
        // manager restores fragments of its own.
        HRMainActivity home = controller.recreate().get();
        AppFlow.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(HRBookShelfFragment.class.getName()).getView() != null);
        int shelves = 0, shown = 0;
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (HRBookShelfFragment.class.getName().equals(tab.getTag())) shelves++;
            // Only BaseFragment tabs are counted as shown, so other fragments held by the manager
            // do not count.
            if (tab instanceof BaseFragment && !tab.isHidden()) shown++;
        }
        assertEquals(1, shelves);
        assertEquals(1, shown);
    }

    static void assertStarted(Activity from, Class<?> screen, String bookId) {
        // Each call takes the next started intent off the shadow's queue, so calls must follow the
        // order of the clicks; if nothing was started, next is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(bookId, next.getStringExtra("book_id"));
    }
}
