package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynezo.hi.read.common.UserManager;
import com.cynezo.hi.read.network.RetrofitManager;
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity;
import com.cynezo.hi.read.ui.activity.ReaderActivity;
import com.cynezo.hi.read.ui.fragment.HRBookShelfFragment;
import com.github.sellera.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookshelf tab: the default books and the banner on an empty shelf, then a shelved book and the add tile. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    @Test
    public void shelfTab() {
        HRMainActivity home = AppFlow.startApp();
        View shelf = home.getSupportFragmentManager().findFragmentByTag(HRBookShelfFragment.class.getName()).getView();
        RecyclerView books = shelf.findViewById(R.id.recyclerView);
        Banner banner = shelf.findViewById(R.id.banner_recommend);
        AppFlow.waitUntil(() -> books.getChildCount() == 2 && banner.getChildCount() == 1);
        assertEquals("The Lantern Keeper | The Tea House Letter | ", AppHost.texts(books));
        assertTrue(AppHost.texts(banner).startsWith("Nine Doors of Cloud | "));

        books.getChildAt(0).performClick();
        assertStarted(home, ReaderActivity.class, "101");
        banner.getChildAt(0).performClick();
        assertStarted(home, HRBookDetailActivity.class, "103");
        shelf.findViewById(R.id.iv_search).performClick();
        assertStarted(home, HRSearchBookActivity.class, null);

        String token = UserManager.INSTANCE.getLocalToken().getAccess_token();
        RetrofitManager.INSTANCE.defaultService().collectBook(token, 102, "0", "").blockingFirst();
        try {
            Message changed = Message.obtain();
            changed.what = 16;
            EventBus.getDefault().post(changed);
            AppFlow.waitUntil(() -> AppHost.texts(books).equals("City of Quiet Rain | ") && books.getChildCount() == 2);
            books.getChildAt(1).performClick();
            assertStarted(home, HRSearchBookActivity.class, null);
            books.getChildAt(0).performClick();
            assertStarted(home, ReaderActivity.class, "102");
        } finally {
            RetrofitManager.INSTANCE.defaultService().deleteFavorBook(token, 102, "0", "").blockingFirst();
        }
    }

    static void assertStarted(Activity from, Class<?> screen, String bookId) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(bookId, next.getStringExtra("book_id"));
    }
}
