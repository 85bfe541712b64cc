/*
 * Drives the category and search screens end to end under Robolectric, starting the app through
 * AppFlow and moving between screens by reading the intent each click records, then building the
 * next activity from that intent. The first test walks from the store tab to the category lists, a
 * category's book list and the search page, checking the book id each item hands to the detail
 * screen. The second feeds pages fetched from Backend straight into the category and search
 * screens. Every check on a list comes after an AppFlow.waitUntil, because the lists fill
 * asynchronously and an earlier read could see them empty.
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
import android.widget.TextView;

import com.cynezo.hi.read.entity.CateBooksModel;
import com.cynezo.hi.read.entity.CategoryModel;
import com.cynezo.hi.read.entity.HRData;
import com.cynezo.hi.read.entity.HRError;
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity;
import com.cynezo.hi.read.ui.activity.HRBookVarietyActivity;
import com.cynezo.hi.read.ui.activity.HRCategoryDetailActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Categories from the store's nav, a category's books, and search from the category page's search icon. */
@RunWith(RobolectricTestRunner.class)
public class CategorySearchTest {

    @Test
    public void categoriesAndSearch() {
        HRMainActivity home = AppFlow.startApp();
        home.findViewById(R.id.navigation_index2).performClick();
        // The label has to read 分类 before the classify row is clicked, since findViewById returns
        // null until the store tab's view is inflated.
        AppFlow.waitUntil(() -> home.findViewById(R.id.tv_store_menu_classify) != null
                && "分类".equals(((TextView) home.findViewById(R.id.tv_store_menu_classify)).getText().toString()));
        home.findViewById(R.id.ll_store_menu_classify).performClick();
        // Building from the recorded intent, rather than from a bare class, carries over whatever
        // extras the click put on it.
        HRBookVarietyActivity variety = Robolectric.buildActivity(HRBookVarietyActivity.class, next(home, HRBookVarietyActivity.class)).setup().get();
        RecyclerView parents = variety.findViewById(R.id.rv_book_category);
        RecyclerView children = variety.findViewById(R.id.rv_book_category_children);
        // Both lists must be laid out before AppHost.texts and getChildAt can see their rows, so
        // the wait is on child counts and not on adapter counts.
        AppFlow.waitUntil(() -> parents.getChildCount() == 3 && children.getChildCount() == 2);
        assertEquals("男生 | 女生 | 出版 | ", AppHost.texts(parents));
        // Picking the second parent, 女生, replaces the children; the wait checks the first child's
        // text because the child count alone cannot show that the list changed.
        parents.getChildAt(1).performClick();
        AppFlow.waitUntil(() -> AppHost.texts(children).startsWith("言情 | "));
        children.getChildAt(0).performClick();

        HRCategoryDetailActivity category = Robolectric.buildActivity(HRCategoryDetailActivity.class, next(variety, HRCategoryDetailActivity.class)).setup().get();
        RecyclerView books = category.findViewById(R.id.rv_book_list);
        AppFlow.waitUntil(() -> books.getChildCount() == 1);
        assertEquals("言情", ((TextView) category.findViewById(R.id.tv_common_green_title)).getText().toString());
        books.getChildAt(0).performClick();
        // The click only records the intent, so the book id is read from its extra without opening
        // the detail screen.
        assertEquals("104", next(category, HRBookDetailActivity.class).getStringExtra("book_id"));

        category.findViewById(R.id.iv_search).performClick();
        HRSearchBookActivity search = Robolectric.buildActivity(HRSearchBookActivity.class, next(category, HRSearchBookActivity.class)).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // Before any query the search page shows 10 results; after "rain" is typed the wait needs
        // both one adapter item and one laid-out child, so getChildAt(0) below is not null.
        AppFlow.waitUntil(() -> results.getAdapter().getItemCount() == 10);
        ((EditText) search.findViewById(R.id.et_search)).setText("rain");
        AppFlow.waitUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertTrue(AppHost.texts(results).startsWith("City of Quiet Rain | "));
        results.getChildAt(0).performClick();
        assertEquals("102", next(search, HRBookDetailActivity.class).getStringExtra("book_id"));
    }

    @Test
    public void laterPagesOfCategoryAndSearch() throws IOException {
        AppFlow.startApp();
        // a category whose first page says more follow: the next page is added when the list's end is reached
        HRCategoryDetailActivity category = Robolectric.buildActivity(HRCategoryDetailActivity.class,
                new Intent().putExtra("book_category", new CategoryModel.CategoryBundle("男生", ""))).setup().get();
        // The page is fetched with size=2 and handed in directly; an item count of 3 after the
        // wait shows that a later page was appended to it.
        category.showCategoryBooks(new Gson().fromJson(Backend.call("GET", "hi_reader/v1/book/category/1/book?size=2"), CateBooksModel.class));
        RecyclerView books = category.findViewById(R.id.rv_book_list);
        AppFlow.waitUntil(() -> books.getAdapter().getItemCount() == 3);

        // search: an empty later page keeps the results shown; a failed refresh ends, so the next one can start
        HRSearchBookActivity search = Robolectric.buildActivity(HRSearchBookActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> results.getAdapter().getItemCount() > 0);
        // Page 9 lies past the results, so this later page is empty, and the screen must keep the
        // earlier results visible rather than switch to the empty view.
        search.loadMoreBookSuccess(new Gson().fromJson(Backend.call("GET", "hi_reader/v1/book/search?q=&page=9&size=10"), HRData.class));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_empty).getVisibility());
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        // autoRefresh returns true only when a refresh can start, so a second true after
        // loadMoreBookFail shows that the failure ended the first refresh.
        assertTrue(refresh.autoRefresh());
        search.loadMoreBookFail(new HRError("timeout", 0, null, null));
        assertTrue(refresh.autoRefresh());
    }

    /**
     * Pops the latest intent recorded by Robolectric's shadow and fails unless it targets screen;
     * each recorded intent can be read only once, and with none recorded the call on null fails
     * the test.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
