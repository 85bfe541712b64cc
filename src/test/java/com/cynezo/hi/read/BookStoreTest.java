/*
 * Exercises the store tab against the backend's channel data: the channel pages and their order,
 * switching channels, the recommendation cards with their refresh and load-more, each tap target,
 * and how cards redraw when bound again. Most checks read the screen through AppHost.texts and
 * follow taps through the next started intent. The rebinding tests create HRRecommendAdapter
 * holders by hand with data fetched synchronously from the service. They change the card's fields
 * and bind the same holder again, counting visible cells to catch views left over from the earlier
 * bind. The class also registers on EventBus for a short span to capture channel-change messages.
 */
package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynezo.hi.read.common.SettingManager;
import com.cynezo.hi.read.entity.HRChannelRecommend;
import com.cynezo.hi.read.entity.HRPushModel;
import com.cynezo.hi.read.network.RetrofitManager;
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity;
import com.cynezo.hi.read.ui.activity.HRBookVarietyActivity;
import com.cynezo.hi.read.ui.activity.HRCategoryDetailActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRMultiTopicActivity;
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity;
import com.cynezo.hi.read.ui.activity.HRSingleTopicActivity;
import com.cynezo.hi.read.ui.activity.HRSplashActivity;
import com.cynezo.hi.read.ui.activity.HRWebViewActivity;
import com.cynezo.hi.read.ui.adapter.HRFragmentAdapter;
import com.cynezo.hi.read.ui.adapter.HRRcTypeViewFactory;
import com.cynezo.hi.read.ui.adapter.HRRecommendAdapter;
import com.cynezo.hi.read.ui.fragment.HRBookStoreFragment;
import com.cynezo.hi.read.ui.fragment.HRChannelFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 3: the store tab's channels, recommendations, banner, navs, refresh, load more and every tap type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class BookStoreTest {
    /**
     * Holds arg1 of each what-22 message received while the test is registered, which is the
     * channel id a page switch sends.
     */
    private final List<Integer> channelMessages = new ArrayList<>();

    /**
     * EventBus delivers posted Message objects here; messages with any other what are ignored.
     */
    @Subscribe
    public void onMessage(Message message) {
        if (message.what == 22) channelMessages.add(message.arg1);
    }

    @Test
    public void storeShowsEachChannelFromTheBackend() {
        // first launch choosing the woman preference: its channel (406) comes first
        Backend.start();
        HRSplashActivity splash = Robolectric.buildActivity(HRSplashActivity.class, AppFlow.launcherIntent()).setup().get();
        AppFlow.waitUntil(() -> splash.findViewById(R.id.lyt_select_channel).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.img_woman).performClick();
        HRMainActivity home = Robolectric.buildActivity(HRMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ViewPager pager = openStore(home);
        // The chosen preference's channel leads the indicator, ahead of the other two.
        assertEquals("女生 | 男生 | 出版 | ", AppHost.texts(home.findViewById(R.id.magic_indicator)));
        assertEquals(406, SettingManager.INSTANCE.getCurrentSelectChannel());
        View woman = page(pager, 0);
        AppFlow.waitUntil(() -> AppHost.texts(woman).contains("The Tea House Letter"));
        assertTrue(AppHost.texts(woman).contains("新书速递 | "));

        // Registered only around the page change, so only the message from this switch is
        // captured.
        EventBus.getDefault().register(this);
        pager.setCurrentItem(1);
        EventBus.getDefault().unregister(this);
        // Exactly one message, for channel 407, and the saved channel setting follows it.
        assertEquals(List.of(407), channelMessages);
        assertEquals(407, SettingManager.INSTANCE.getCurrentSelectChannel());

        View man = page(pager, 1);
        RecyclerView list = man.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Three recommendation cards, one banner child and the nav labels are filled separately,
        // so all are waited on together.
        AppFlow.waitUntil(() -> adapter.getData().size() == 3 && ((ViewGroup) man.findViewById(R.id.banner)).getChildCount() == 1
                && AppHost.texts(man).contains("分类 | 专题 | 力荐 | 玄幻 | "));

        // "换一批" asks book_city/random/push for the card's books and shows the new ones (the button shows from six books
        // on; this card has three, so it is tapped directly)
        HRChannelRecommend card = (HRChannelRecommend) adapter.getData().get(2);
        assertEquals("猜你喜欢", card.getName());
        List<HRPushModel> before = card.getPush_list();
        item(list, 2).findViewById(R.id.tv_refresh).performClick();
        // The refresh replaces the card's list object, so an identity comparison detects it.
        AppFlow.waitUntil(() -> card.getPush_list() != before);
        String shown = AppHost.texts(item(list, 2));
        // Each new book's name must appear in the card's texts; on failure the message shows those
        // texts.
        for (HRPushModel model : card.getPush_list()) assertTrue(shown, shown.contains(model.getBook().getBook_name()));

        // load more appends the channel's books (book_city/more); a short page ends loading
        SmartRefreshLayout refresh = man.findViewById(R.id.refreshLayout);
        // The first call starts a load and returns true; the answer brings the list to six data
        // items.
        assertTrue(refresh.autoLoadMore());
        // Three cards plus three appended books give six data items.
        AppFlow.waitUntil(() -> adapter.getData().size() == 6);
        // Scrolling to the end lays out the last holder: adapter position 6 is data item 5, after
        // the header.
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppFlow.waitUntil(() -> list.findViewHolderForAdapterPosition(6) != null);
        assertTrue(AppHost.texts(item(list, 5)).startsWith("Nine Doors of Cloud | "));
        // After the short page no more loading is allowed, so a second call returns false.
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void everyTapTypeReachesItsScreen() {
        HRMainActivity home = AppFlow.startApp();
        View man = page(openStore(home), 0);
        RecyclerView list = man.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        AppFlow.waitUntil(() -> adapter.getData().size() == 3 && ((ViewGroup) man.findViewById(R.id.banner)).getChildCount() == 1
                && AppHost.texts(man).contains("专题 | "));

        // Each tap returns the intent the view would start; only the target class or its extras
        // are compared.
        assertEquals(HRSearchBookActivity.class.getName(), tap(home, home.findViewById(R.id.rl_search_btn)).getComponent().getClassName());
        // navs: all_category, multi_recommend, simple_recommend, category
        assertEquals(HRBookVarietyActivity.class.getName(), tap(home, man.findViewById(R.id.ll_store_menu_classify)).getComponent().getClassName());
        Intent multi = tap(home, man.findViewById(R.id.ll_store_menu_rank));
        assertEquals(HRMultiTopicActivity.class.getName(), multi.getComponent().getClassName());
        Intent single = tap(home, man.findViewById(R.id.ll_store_menu_month));
        assertEquals(HRSingleTopicActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(HRCategoryDetailActivity.class.getName(), tap(home, man.findViewById(R.id.ll_store_menu_free)).getComponent().getClassName());
        // banner (book) and recommendation cards: a book row, topic 3002 / 3003, a book cover
        assertEquals("101", tap(home, ((ViewGroup) man.findViewById(R.id.banner)).getChildAt(0)).getStringExtra("book_id"));
        // Child 1 of the first card is its first book row, which opens book 102.
        Intent row = tap(home, item(list, 0).getChildAt(1));
        assertEquals(HRBookDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("102", row.getStringExtra("book_id"));
        assertEquals(HRSingleTopicActivity.class.getName(),
                tap(home, item(list, 1).findViewById(R.id.iv_left_rc_img)).getComponent().getClassName());
        assertEquals(HRMultiTopicActivity.class.getName(),
                tap(home, item(list, 1).findViewById(R.id.iv_right_rc_img)).getComponent().getClassName());
        // The third card's second child holds its cells; the first cell's first child opens book
        // 103.
        ViewGroup cells = (ViewGroup) item(list, 2).getChildAt(1);
        Intent detail = tap(home, ((ViewGroup) cells.getChildAt(0)).getChildAt(0));
        assertEquals(HRBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("book_id"));

        // single topic (book_city/push, paged): its books, a row opens the book
        HRSingleTopicActivity singleTopic = open(HRSingleTopicActivity.class, single);
        AppFlow.waitUntil(() -> AppHost.texts(singleTopic.getWindow().getDecorView()).contains("Nine Doors of Cloud"));
        assertTrue(AppHost.texts(singleTopic.getWindow().getDecorView()).startsWith("力荐 | "));
        RecyclerView books = singleTopic.findViewById(R.id.recyclerView);
        assertEquals("101", tap(singleTopic, item(books, 0)).getStringExtra("book_id"));
        // multi topic (book_city/recommend): one card per child recommendation
        HRMultiTopicActivity multiTopic = open(HRMultiTopicActivity.class, multi);
        AppFlow.waitUntil(() -> AppHost.texts(multiTopic.getWindow().getDecorView()).contains("主编力荐"));
        assertTrue(AppHost.texts(multiTopic.getWindow().getDecorView()).contains("好书合集 | Nine Doors of Cloud"));

        // web nav: the link's page in the in-app browser, titled
        Intent web = tap(home, man.findViewById(R.id.ll_store_menu_bargain));
        HRWebViewActivity page = Robolectric.buildActivity(HRWebViewActivity.class, web).setup().get();
        assertEquals("关于我们", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Backend.start() + "hi_reader/v1/book_city/about", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void channelPagesAreTheStoresOwn() {
        HRMainActivity home = AppFlow.startApp();
        openStore(home);
        Fragment store = home.getSupportFragmentManager().findFragmentByTag(HRBookStoreFragment.class.getName());
        // The channel fragments live in the store fragment's child manager; three pages give three
        // fragments.
        AppFlow.waitUntil(() -> store.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof HRChannelFragment).count() == 3);
        // None of them may sit in the activity's own fragment manager.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) assertFalse(f instanceof HRChannelFragment);
    }

    @Test
    public void reboundCardsShowOnlyTheirOwnItem() {
        HRMainActivity home = AppFlow.startApp();
        // A parent for the holders created by hand; it is never attached to a window.
        FrameLayout parent = new FrameLayout(home);

        // a push-list card bound again: one row per book and one divider
        HRChannelRecommend card = rec(0);
        HRRecommendAdapter<HRChannelRecommend> adapter = new HRRecommendAdapter<>(home, List.of(card));
        BaseViewHolder holder = bound(adapter, parent);
        adapter.bindViewHolder(holder, 0);
        // Four children after a second bind: binding again must not append more rows.
        assertEquals(4, ((ViewGroup) holder.itemView).getChildCount());

        // a three-row card with 9 books, then 2, then 9 again
        List<HRPushModel> three = card.getPush_list();
        List<HRPushModel> nine = new ArrayList<>(three);
        nine.addAll(three);
        nine.addAll(three);
        card.setShow_type("333");
        card.setPush_list(nine);
        adapter = new HRRecommendAdapter<>(home, List.of(card));
        holder = bound(adapter, parent);
        // The holder was created for 9 books and is now bound with 2, so the first row shows two
        // cells and the other rows show none.
        card.setPush_list(three.subList(0, 2));
        adapter.bindViewHolder(holder, 0);
        assertEquals(List.of(2, 0, 0), shown(holder, 1, 2, 3));
        card.setPush_list(nine);
        // Bound back to 9 books, each of the three rows shows three cells again, so cells hidden
        // by the earlier bind come back.
        adapter.bindViewHolder(holder, 0);
        assertEquals(List.of(3, 3, 3), shown(holder, 1, 2, 3));

        // a two-row card with 2 books, then 6
        card.setShow_type("222");
        card.setPush_list(three.subList(0, 2));
        adapter = new HRRecommendAdapter<>(home, List.of(card));
        holder = bound(adapter, parent);
        // Created with two books and bound with six: both rows show three cells, so cells missing
        // at creation are filled in.
        card.setPush_list(nine.subList(0, 6));
        adapter.bindViewHolder(holder, 0);
        assertEquals(List.of(3, 3), shown(holder, 1, 2));

        // a book-and-topics card whose first topic had no info, then has one
        HRChannelRecommend left = rec(0);
        // An empty info hides the left topic's description at creation; the later bind must show
        // it again.
        left.setInfo("");
        card.setShow_type("102");
        card.setChildNum(3);
        card.setChild(List.of(left, rec(1), rec(2)));
        adapter = new HRRecommendAdapter<>(home, List.of(card));
        holder = bound(adapter, parent);
        left.setInfo("主编力荐");
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_left_rc_desc).getVisibility());

        // a topic grid with four topics, then two, then none
        card.setShow_type("202");
        card.setChild(List.of(rec(0), rec(1), rec(2), rec(0)));
        adapter = new HRRecommendAdapter<>(home, List.of(card));
        holder = bound(adapter, parent);
        card.setChild(List.of(rec(0), rec(1)));
        adapter.bindViewHolder(holder, 0);
        // With two topics, the first view of the third child holds no topic, so any listener from
        // the four-topic bind must be gone.
        assertFalse(((ViewGroup) ((ViewGroup) holder.itemView).getChildAt(2)).getChildAt(0).hasOnClickListeners());
        card.setChild(null);
        adapter.bindViewHolder(holder, 0);
        // With no topics, even the first cell of the second child loses its listener.
        assertFalse(((ViewGroup) ((ViewGroup) holder.itemView).getChildAt(1)).getChildAt(0).hasOnClickListeners());

        // a two-book card whose push list holds one book, in the store and on the book detail page
        card.setShow_type("200");
        card.setPush_list(three.subList(0, 1));
        adapter = new HRRecommendAdapter<>(home, List.of(card));
        assertEquals(2, ((ViewGroup) bound(adapter, parent).itemView).getChildCount());
        // The view factory builds the same two children for a single book as the adapter does.
        assertEquals(2, ((ViewGroup) new HRRcTypeViewFactory(home, parent).onCreateView(card)).getChildCount());
    }

    /** Channel 407's top-level recommendation i, as the backend gives it. */
    private static HRChannelRecommend rec(int i) {
        // Fetched synchronously with blockingFirst, so the card is ready before any adapter is
        // built.
        return RetrofitManager.INSTANCE.defaultService().getChannelRecommend(407, null).blockingFirst().get(i);
    }

    /** A new holder for the adapter's only card, bound to it. */
    private static BaseViewHolder bound(HRRecommendAdapter<HRChannelRecommend> adapter, ViewGroup parent) {
        // Uses the item's own view type, so the holder is created for the card's current
        // show_type.
        BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder;
    }

    /** How many book cells each of the card's rows shows. */
    private static List<Integer> shown(BaseViewHolder holder, int... rows) {
        List<Integer> counts = new ArrayList<>();
        for (int row : rows) {
            // Each requested child of the item view is one row of cells.
            ViewGroup cells = (ViewGroup) ((ViewGroup) holder.itemView).getChildAt(row);
            int n = 0;
            for (int i = 0; i < cells.getChildCount(); i++) {
                // A cell counts only when both its row and the cell are VISIBLE, so a hidden row
                // counts zero cells.
                if (cells.getVisibility() == View.VISIBLE && cells.getChildAt(i).getVisibility() == View.VISIBLE) n++;
            }
            counts.add(n);
        }
        return counts;
    }

    private static ViewPager openStore(HRMainActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_index2);
        // vp_pager belongs to the store fragment, which appears after the tab switch, so the wait
        // covers both the view and its adapter.
        AppFlow.waitUntil(() -> home.findViewById(R.id.vp_pager) != null
                && ((ViewPager) home.findViewById(R.id.vp_pager)).getAdapter() != null);
        return home.findViewById(R.id.vp_pager);
    }

    private static View page(ViewPager pager, int position) {
        // Returns the view of the fragment the adapter holds at that position.
        return ((HRFragmentAdapter) pager.getAdapter()).getList().get(position).getView();
    }

    /** Starts a screen with its first layout done before any network answer is handled, as on a device. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Only create() runs first; the window is then laid out at exactly 1080×1920, and only
        // after that are start, postCreate, resume and visible run.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        View root = controller.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** The view of data item i (after the list's header). */
    private static ViewGroup item(RecyclerView list, int i) {
        // Uses adapter position i + 1 because position 0 is the header; if that row is not laid
        // out, the holder is null and this throws.
        return (ViewGroup) list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static Intent tap(Activity activity, View view) {
        view.performClick();
        // Returns the intent the tap would start without launching it.
        return shadowOf(activity).getNextStartedActivity();
    }

    // added by issue 25: topic cards rebound with other books (the multi-topic page), the web page with no bundle

    @Test
    public void topicCardsRebindCleanlyAndWebPageOpensWithoutBundle() {
        AppFlow.startApp();
        // Opens the multi-topic page for topic 3003 through a RecommendBundle extra instead of
        // through a tap.
        HRMultiTopicActivity topic = open(HRMultiTopicActivity.class, new Intent().putExtra("rc_topic",
                new HRChannelRecommend.RecommendBundle("好书合集", "14", 0, "3003", "", "")));
        AppFlow.waitUntil(() -> AppHost.texts(topic.getWindow().getDecorView()).contains("Nine Doors of Cloud"));
        RecyclerView list = topic.findViewById(R.id.recyclerView);
        // cards 000, 200, 222 and 333, bound again and again in the same views: each shows just its own books
        String shown = cards(topic, list, "ABC", "AB", "AB", "AB") + cards(topic, list, "ABC", "CD", "ABCD", "ABCDEFGHI")
                + cards(topic, list, "AB", "CD", "ABCD", "ABCD");
        assertEquals("ABC/AB/AB/AB/ABC/CD/ABCD/ABCDEFGHI/AB/CD/ABCD/ABCD/", shown);
        // book E has no keywords
        assertEquals("AB/EF/AB/AB/", cards(topic, list, "AB", "EF", "AB", "AB"));

        // Built with no intent at all; the WebView's last loaded URL is then empty.
        HRWebViewActivity web = Robolectric.buildActivity(HRWebViewActivity.class).setup().get();
        assertEquals("", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Shows a topic whose cards 000, 200, 222, 333 hold books named by the given letters; gives each card's shown book names. */
    private static String cards(HRMultiTopicActivity topic, RecyclerView list, String... books) {
        // Each card's name equals its show type.
        String[] types = {"000", "200", "222", "333"};
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            StringBuilder push = new StringBuilder();
            // split("") yields single letters, for example "AB" gives A and B; each letter becomes
            // a book of that name, and every one has id 101.
            for (String name : books[i].split("")) {
                push.append(push.length() == 0 ? "" : ",").append("{\"book_id\":\"101\",\"book\":{\"book_id\":\"101\",\"book_name\":\"")
                        .append(name).append("\",\"keywords\":").append(name.equals("E") ? "[]" : "[\"k\"]").append("}}");
            }
            // Cards are joined with commas, the first without one, giving a child list of four
            // cards.
            json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(types[i]).append("\",\"show_type\":\"").append(types[i])
                    .append("\",\"push_list\":{\"data\":[").append(push).append("]}}");
        }
        // The parsed HRRcDetail goes straight to the page's showRecommend, with no network call.
        topic.showRecommend(new com.google.gson.Gson().fromJson("{\"child\":[" + json + "]}", com.cynezo.hi.read.entity.HRRcDetail.class));
        // A 20000-pixel height lays out all four cards at once, so every holder read below exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder out = new StringBuilder();
        // Positions 1 to 4 are the four cards that follow the header.
        for (int i = 1; i <= 4; i++) {
            for (String text : AppHost.texts(list.findViewHolderForAdapterPosition(i).itemView).split(" \\| ")) {
                // Only single capital letters are book names; other texts, such as the card names,
                // are dropped.
                if (text.matches("[A-Z]")) out.append(text);
            }
            // A slash closes each card, so an empty card would show as two slashes in a row.
            out.append('/');
        }
        return out.toString();
    }
}
