package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cynezo.hi.read.ui.activity.HRBookDetailActivity;
import com.cynezo.hi.read.ui.activity.HRBookVarietyActivity;
import com.cynezo.hi.read.ui.activity.HRCategoryDetailActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Categories from the store's nav, a category's books, and search from the category page's search icon. */
@RunWith(RobolectricTestRunner.class)
public class CategorySearchTest {

    @Test
    public void categoriesAndSearch() {
        HRMainActivity home = AppFlow.startApp();
        home.findViewById(R.id.navigation_index2).performClick();
        AppFlow.waitUntil(() -> home.findViewById(R.id.tv_store_menu_classify) != null
                && "分类".equals(((TextView) home.findViewById(R.id.tv_store_menu_classify)).getText().toString()));
        home.findViewById(R.id.ll_store_menu_classify).performClick();
        HRBookVarietyActivity variety = Robolectric.buildActivity(HRBookVarietyActivity.class, next(home, HRBookVarietyActivity.class)).setup().get();
        RecyclerView parents = variety.findViewById(R.id.rv_book_category);
        RecyclerView children = variety.findViewById(R.id.rv_book_category_children);
        AppFlow.waitUntil(() -> parents.getChildCount() == 3 && children.getChildCount() == 2);
        assertEquals("男生 | 女生 | 出版 | ", AppHost.texts(parents));
        parents.getChildAt(1).performClick();
        AppFlow.waitUntil(() -> AppHost.texts(children).startsWith("言情 | "));
        children.getChildAt(0).performClick();

        HRCategoryDetailActivity category = Robolectric.buildActivity(HRCategoryDetailActivity.class, next(variety, HRCategoryDetailActivity.class)).setup().get();
        RecyclerView books = category.findViewById(R.id.rv_book_list);
        AppFlow.waitUntil(() -> books.getChildCount() == 1);
        assertEquals("言情", ((TextView) category.findViewById(R.id.tv_common_green_title)).getText().toString());
        books.getChildAt(0).performClick();
        assertEquals("104", next(category, HRBookDetailActivity.class).getStringExtra("book_id"));

        category.findViewById(R.id.iv_search).performClick();
        HRSearchBookActivity search = Robolectric.buildActivity(HRSearchBookActivity.class, next(category, HRSearchBookActivity.class)).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        AppFlow.waitUntil(() -> results.getAdapter().getItemCount() == 6);
        ((EditText) search.findViewById(R.id.et_search)).setText("rain");
        AppFlow.waitUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertTrue(AppHost.texts(results).startsWith("City of Quiet Rain | "));
        results.getChildAt(0).performClick();
        assertEquals("102", next(search, HRBookDetailActivity.class).getStringExtra("book_id"));
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
