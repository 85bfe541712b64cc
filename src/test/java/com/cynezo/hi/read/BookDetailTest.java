/*
 * Drives the book detail screen against the backend. It checks the shown book, the reviews and
 * linked books, toggles the shelf and follows the detail's buttons, then tests the share popup and
 * the ad banner. Each screen is built with Robolectric and waited on through AppFlow.waitUntil,
 * because data arrives from network threads. A tap reads the next started intent from the
 * activity's shadow instead of starting the target, so the tests check where a button leads; the
 * catalog is the only screen built from its intent. recorded() reads the backend's test state,
 * which is how server-side effects such as shares and ad reports are checked.
 */
package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynezo.hi.read.common.UserManager;
import com.cynezo.hi.read.db.DBManager;
import com.cynezo.hi.read.entity.HRPushModel;
import com.cynezo.hi.read.network.RetrofitManager;
import com.cynezo.hi.read.ui.activity.HRBookCatalogActivity;
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity;
import com.cynezo.hi.read.ui.activity.HRBookReviewsActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRPublishCommentActivity;
import com.cynezo.hi.read.ui.activity.HRSingleTopicActivity;
import com.cynezo.hi.read.ui.activity.ReaderActivity;
import com.cynezo.hi.read.ui.fragment.HRBookShelfFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Job 6: book detail, shelf add and remove, catalog, the detail's buttons, share and the detail's banner ad. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @Test
    public void detailShowsTheBookTogglesTheShelfAndListsTheCatalog() {
        HRMainActivity home = AppFlow.startApp();
        String token = UserManager.INSTANCE.getLocalToken().getAccess_token();
        // Three reviews are posted directly through the service so the book has more than two,
        // which is the case that shows the link to all reviews. blockingFirst waits for each
        // answer.
        for (int i = 0; i < 3; i++) RetrofitManager.INSTANCE.defaultService().addBookReview(token, "102", "review " + i, 4).blockingFirst();
        HRBookDetailActivity detail = open(home, "102");
        RecyclerView reviews = detail.findViewById(R.id.rv_review_list);
        // The adapter, the title and the single linked-books view are filled separately, so the
        // wait covers all three together.
        AppFlow.waitUntil(() -> reviews.getAdapter() != null && text(detail, R.id.tv_book_title).equals("City of Quiet Rain")
                && ((ViewGroup) detail.findViewById(R.id.fl_link_rc)).getChildCount() == 1);
        assertEquals("Chen Yu", text(detail, R.id.tv_book_author));
        // more than two reviews: two shown, the link to all of them appears
        assertEquals(2, reviews.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_page_to_book_comments).getVisibility());
        assertTrue(AppHost.texts(detail.findViewById(R.id.fl_link_rc)).contains("The Lantern Keeper"));

        // add: backend, Realm table and the shelf tab (message 16); remove takes it off again
        detail.findViewById(R.id.tv_add_bookshelf).performClick();
        // The wait covers both the button's text and the shelf tab's list, because they update
        // separately.
        AppFlow.waitUntil(() -> text(detail, R.id.tv_add_bookshelf).equals("移出书架") && shelf(home).contains("102"));
        // The Realm check goes through the detail's own Realm instance.
        assertTrue(DBManager.INSTANCE.isCollectBook(detail.getMRealm(), "102"));
        detail.findViewById(R.id.tv_add_bookshelf).performClick();
        AppFlow.waitUntil(() -> text(detail, R.id.tv_add_bookshelf).equals("加入书架") && !shelf(home).contains("102"));
        assertFalse(DBManager.INSTANCE.isCollectBook(detail.getMRealm(), "102"));

        // buttons: read, write review, more reviews, the bottom topic
        Intent read = tap(detail, detail.findViewById(R.id.tv_book_read));
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("102", read.getStringExtra("book_id"));
        assertEquals(HRPublishCommentActivity.class.getName(), tap(detail, detail.findViewById(R.id.tv_write_book_comment)).getComponent().getClassName());
        assertEquals(HRBookReviewsActivity.class.getName(), tap(detail, detail.findViewById(R.id.tv_page_to_book_comments)).getComponent().getClassName());
        assertEquals(HRSingleTopicActivity.class.getName(), tap(detail, detail.findViewById(R.id.iv_advertise)).getComponent().getClassName());

        // catalog: the book's chapters (book/{id}/chapter); a row opens the reader at that chapter
        HRBookCatalogActivity catalog = Robolectric.buildActivity(HRBookCatalogActivity.class,
                tap(detail, detail.findViewById(R.id.ll_book_catalog))).setup().get();
        AppFlow.waitUntil(() -> AppHost.texts(catalog.getWindow().getDecorView()).contains("Chapter 3 Records Office"));
        RecyclerView chapters = catalog.findViewById(R.id.rv_book_catalogs);
        // The holder at adapter position 1 exists because the catalog was laid out during the wait
        // above; its row leads to chapter 102002.
        Intent chapter = tap(catalog, chapters.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(ReaderActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("102", chapter.getStringExtra("book_id"));
        assertEquals("102002", chapter.getStringExtra("chapter_id"));
    }

    @Test
    public void shareRecordsTheShareAndHandsItToTheSdk() throws IOException {
        HRBookDetailActivity detail = open(AppFlow.startApp(), "103");
        detail.findViewById(R.id.tv_book_share).performClick();
        // The share sheet is a PopupWindow, not an activity, so it is found as the application
        // shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_share_to_qq).performClick();
        // The QQ share is checked only through the record the app posts to the backend, with the
        // book id as the value.
        AppFlow.waitUntil(() -> recorded("shares", Map.of("from", "book-detail", "to", "qq", "value", "103")));
        // WeChat: the real SDK gets the request (and, with no WeChat on this device, turns it down)
        ShadowLog.clear();
        popup.getContentView().findViewById(R.id.iv_share_to_wx).performClick();
        AppFlow.waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.contains("sendReq")));
        // Once the SDK has logged the request, the wechat record is asserted without a further
        // wait.
        assertTrue(recorded("shares", Map.of("from", "book-detail", "to", "wechat", "value", "103")));
        popup.getContentView().findViewById(com.hi.commonlib.R.id.txt_cancel).performClick();
        // The cancel tap closes the popup at once, so no wait is needed before this check.
        assertFalse(popup.isShowing());
    }

    @Test
    public void bannerAdForANonVipReportsItsExposure() throws IOException {
        // The ad switch is on before the app starts; the finally turns it off even when an
        // assertion fails, so later tests see no ads.
        Backend.call("POST", "stub/ad?on=1");
        try {
            HRMainActivity home = AppFlow.startApp();
            // The permissions are granted before the detail opens, so the banner request is made
            // with them in place.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String user = String.valueOf(UserManager.INSTANCE.getLocalUser().getUser_id());
            HRBookDetailActivity detail = open(home, "104");
            // the backend's ad config (post 2000) is shown and its exposure reported through ad/notify
            AppFlow.waitUntil(() -> recorded("ad_notify", Map.of("postid", "2000", "from", "book", "op", "exposure", "p", "104", "user_id", user)));
            // The banner's only text is AD, with the separator that texts() adds.
            assertEquals("AD | ", AppHost.texts(detail.findViewById(R.id.fl_native_express_container)));
        } finally {
            Backend.call("POST", "stub/ad?on=0");
        }
    }

    private static HRBookDetailActivity open(Activity from, String bookId) {
        return Robolectric.buildActivity(HRBookDetailActivity.class, new Intent(from, HRBookDetailActivity.class).putExtra("book_id", bookId)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The book ids the shelf tab lists. */
    private static String shelf(HRMainActivity home) {
        // The shelf fragment is looked up by a tag equal to its class name.
        View tab = home.getSupportFragmentManager().findFragmentByTag(HRBookShelfFragment.class.getName()).getView();
        StringBuilder ids = new StringBuilder();
        for (Object model : ((BaseQuickAdapter<?, ?>) ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            // Ids are joined with trailing spaces, for example "101 102 ", and callers search the
            // result with contains.
            ids.append(((HRPushModel) model).getBook_id()).append(' ');
        }
        return ids.toString();
    }

    private static Intent tap(Activity activity, View view) {
        view.performClick();
        // Returns the intent the tap would start, or null if it starts none; the target activity
        // is never launched.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the backend's test state lists, under key (e.g. its shares), a record holding these fields. */
    private static boolean recorded(String key, Map<String, String> fields) {
        try {
            // Reads stub/state again on each call, so the helper can be polled inside waitUntil.
            List<?> records = (List<?>) new Gson().fromJson(Backend.call("GET", "stub/state"), Map.class).get(key);
            return records.stream().anyMatch(r -> ((Map<?, ?>) r).entrySet().containsAll(fields.entrySet()));
        } catch (IOException e) {
            // The IOException becomes an AssertionError, so the helper fits in lambdas and fails
            // the test directly.
            throw new AssertionError(e);
        }
    }
}
