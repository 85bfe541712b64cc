/*
 * Covers book reviews under Robolectric: writing one, finding it first in the book's review list,
 * upvoting it, opening its detail and replying to it and to that reply, and loading a next page
 * again after it failed. Screens are built straight from intents carrying book_id, or through next
 * from the intent the previous screen started. next and text are also used by other tests, so
 * their behaviour is shared. The second test swaps the activity's private mBookId by reflection to
 * make one page request fail and then succeed.
 */
package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cynezo.hi.read.common.UserManager;
import com.cynezo.hi.read.network.RetrofitManager;
import com.cynezo.hi.read.ui.activity.HRBookReviewsActivity;
import com.cynezo.hi.read.ui.activity.HRPublishCommentActivity;
import com.cynezo.hi.read.ui.activity.HRPublishReplyActivity;
import com.cynezo.hi.read.ui.activity.HRReviewDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Job 7: write a review, list and upvote it, open its detail and reply to it and to a reply. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

    @Test
    public void writeListUpvoteAndReply() throws Exception {
        AppFlow.startApp();
        // book detail's "write review" and "more reviews" buttons both send book_id
        Intent forBook = new Intent().putExtra("book_id", "106");
        // The same intent is reused, its class switched to each screen in turn, so both screens
        // get book 106.
        HRPublishCommentActivity write = Robolectric.buildActivity(HRPublishCommentActivity.class,
                forBook.setClass(RuntimeEnvironment.getApplication(), HRPublishCommentActivity.class)).setup().get();
        write.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        // After the empty-content toast the send button stays enabled, so a second send is
        // possible.
        assertTrue(write.findViewById(R.id.tv_send).isEnabled());
        ((RatingBar) write.findViewById(R.id.rb_write_comment)).setRating(4);
        ((EditText) write.findViewById(R.id.et_write_comment)).setText("Ticking gears all night.");
        write.findViewById(R.id.tv_send).performClick();
        // The screen finishes once the review is accepted.
        AppFlow.waitUntil(write::isFinishing);

        HRBookReviewsActivity reviews = Robolectric.buildActivity(HRBookReviewsActivity.class,
                forBook.setClass(RuntimeEnvironment.getApplication(), HRBookReviewsActivity.class)).setup().get();
        RecyclerView list = reviews.findViewById(R.id.rv_book_reviews);
        AppFlow.waitUntil(() -> list.getChildCount() > 0);
        assertEquals("Ticking gears all night.", text(list.getChildAt(0), R.id.tv_review_content));
        list.getChildAt(0).findViewById(R.id.ll_praise_btn).performClick();
        // The upvote count is read again from the list row after the server answers.
        AppFlow.waitUntil(() -> "1".equals(text(list.getChildAt(0), R.id.tv_praise_count)));

        list.getChildAt(0).performClick();
        HRReviewDetailActivity detail = (HRReviewDetailActivity) next(reviews);
        RecyclerView replies = detail.findViewById(R.id.rv_reply_list);
        AppFlow.waitUntil(() -> "Ticking gears all night.".equals(text(detail.getWindow().getDecorView(), R.id.tv_review_content)));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_praise_count));

        detail.findViewById(R.id.tv_reply_btn).performClick();
        reply(next(detail), "Same here.");
        // The reply count on the review list row also rises to 1, not only the detail's reply
        // list.
        AppFlow.waitUntil(() -> replies.getChildCount() == 1 && "1".equals(text(list.getChildAt(0), R.id.tv_reply_count)));
        // Replying to a reply is started from that reply's own button.
        replies.getChildAt(0).findViewById(R.id.iv_review_reply_btn).performClick();
        reply(next(detail), "Me too.");
        AppFlow.waitUntil(() -> replies.getAdapter().getItemCount() == 2);
        // A row that is not laid out has no view holder, so the list is scrolled to it first.
        replies.scrollToPosition(1);
        AppFlow.waitUntil(() -> replies.findViewHolderForAdapterPosition(1) != null);
        View second = replies.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Me too.", text(second, R.id.tv_review_content));
        // The second reply quotes the reply it answers after a colon and a tab.
        assertTrue(text(second, R.id.tv_owner_reply).endsWith(":\tSame here."));
    }

    @Test
    public void failedNextPageCanBeLoadedAgain() throws Exception {
        AppFlow.startApp();
        String token = UserManager.INSTANCE.getLocalToken().getAccess_token();
        // Sixteen reviews are one more than the first page of 15 holds, so a second page exists.
        for (int i = 0; i < 16; i++) RetrofitManager.INSTANCE.defaultService().addBookReview(token, "105", "page " + i, 4).blockingFirst();
        HRBookReviewsActivity reviews = Robolectric.buildActivity(HRBookReviewsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HRBookReviewsActivity.class).putExtra("book_id", "105")).setup().get();
        RecyclerView list = reviews.findViewById(R.id.rv_book_reviews);
        AppFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        // the second page's request fails (its book id is unknown), then a retry with the right id loads it
        Field bookId = HRBookReviewsActivity.class.getDeclaredField("mBookId");
        bookId.setAccessible(true);
        bookId.set(reviews, "9");
        // Showing row 14, the last one, asks for the next page, which fails under book id 9.
        list.scrollToPosition(14);
        AppFlow.waitUntil(() -> ShadowToast.showedToast("加载数据出现问题"));
        bookId.set(reviews, "105");
        // Rebinding the last row is what the test relies on to ask for the next page again, now
        // with book 105.
        list.getAdapter().notifyItemChanged(14);
        AppFlow.waitUntil(() -> list.getAdapter().getItemCount() > 15);
    }

    /**
     * Builds the activity named by the next started intent through setup; that intent is taken, so
     * each launch yields one activity.
     */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(started, intent).setup().get();
    }

    /**
     * Only a reply screen is accepted; it must finish once the reply has been sent.
     */
    private static void reply(Activity publish, String content) {
        assertTrue(publish instanceof HRPublishReplyActivity);
        ((EditText) publish.findViewById(R.id.et_write_reply)).setText(content);
        publish.findViewById(R.id.tv_send).performClick();
        AppFlow.waitUntil(publish::isFinishing);
    }

    /**
     * The view with the given id must be a TextView under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
