/*
 * Drives the Mine tab's money screens under Robolectric: buying book coins and VIP time, a failed
 * payment and its retry into a paid one, and the deposit and consume record lists. Each step works
 * on the activity the previous click started, rebuilt through ReviewsTest.next or statusPage, and
 * getNextStartedActivity hands each started intent out only once, so the steps must keep their
 * click order. The status PayTask reports is set before each pay button press and decides which
 * status page opens. Backend and direct service calls prepare the server-side data that the record
 * screens then read.
 */
package com.cynezo.hi.read;

import static com.cynezo.hi.read.ReviewsTest.next;
import static com.cynezo.hi.read.ReviewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.cynezo.hi.read.common.UserManager;
import com.cynezo.hi.read.entity.HRData;
import com.cynezo.hi.read.entity.HRVoucher;
import com.cynezo.hi.read.entity.PayModel;
import com.cynezo.hi.read.network.RetrofitManager;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRVoucherActivity;
import com.cynezo.hi.read.ui.activity.HRVoucherRecordActivity;
import com.cynezo.hi.read.ui.activity.ReaderActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.List;

/** Job 11 from the Mine tab: both pay screens, failed pay with retry, a paid order, both record screens. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * Puts PayTask back to 4000 after each test, the status under which the pay screens open the
     * failed status page.
     */
    @After
    public void unpaid() {
        PayTask.setResultStatus("4000");
    }

    @Test
    public void payAndRecordsFromMine() throws Exception {
        // Switching the bottom navigation to the fourth item builds the Mine page, whose views
        // only exist once that page is created, hence the wait before they are read.
        HRMainActivity home = AppFlow.startApp();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_index4);
        AppFlow.waitUntil(() -> home.findViewById(R.id.tv_book_coin_rest) != null);
        TextView coins = home.findViewById(R.id.tv_book_coin_rest);
        AppFlow.waitUntil(() -> coins.getText().length() > 0);
        // The coin count before paying is the base for the +600 expected once the order is paid.
        int before = Integer.parseInt(coins.getText().toString());

        home.findViewById(R.id.ll_coin_buy).performClick();
        Activity voucher = next(home);
        RecyclerView amounts = voucher.findViewById(R.id.rv_voucher_list);
        // Three pay amounts are listed; the second one carries the gift text checked next.
        AppFlow.waitUntil(() -> amounts.getChildCount() == 3);
        assertEquals("送300书币", text(amounts.getChildAt(1), R.id.tv_pay_gift));
        voucher.findViewById(R.id.tv_voucher_btn).performClick();
        // Status 4000 is set at this point, so the first press leads to the failed status page.
        Activity failed = statusPage(voucher);
        assertEquals("支付失败", text(failed.getWindow().getDecorView(), R.id.txt_pay_status));
        PayTask.setResultStatus("9000");
        failed.findViewById(R.id.txt_pay).performClick(); // retry posts message 24, which pays again
        // A retry under status 9000 opens a second status page, found again from the pay screen
        // because the retry is started from there.
        assertEquals("支付成功", text(statusPage(voucher).getWindow().getDecorView(), R.id.txt_pay_status));
        // The backend marks the last order as paid; only then can the balance on home rise.
        Backend.call("POST", "stub/pay/last");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // The wait relies on home fetching the balance again after this pause and resume; with a
        // starting balance of 20 it waits for "620".
        AppFlow.waitUntil(() -> String.valueOf(before + 600).equals(coins.getText().toString()));

        // Back to 4000 so that the VIP purchase below fails.
        PayTask.setResultStatus("4000");
        home.findViewById(R.id.lyt_vip_time).performClick();
        Activity vip = next(home);
        RecyclerView packages = vip.findViewById(R.id.rv_voucher_list);
        AppFlow.waitUntil(() -> packages.getChildCount() == 2);
        // The WeChat option is picked before paying; the status still comes from PayTask and shows
        // failure.
        vip.findViewById(R.id.lyt_wechat).performClick();
        vip.findViewById(R.id.tv_voucher_btn).performClick();
        assertEquals("支付失败", text(statusPage(vip).getWindow().getDecorView(), R.id.txt_pay_status));

        home.findViewById(R.id.ll_buy_record).performClick();
        // The deposit record list is expected to hold three rows, the newest being a WeChat native
        // payment.
        RecyclerView deposits = next(home).findViewById(R.id.rv_records_list);
        AppFlow.waitUntil(() -> deposits.getChildCount() == 3);
        assertEquals("微信原生支付", text(deposits.getChildAt(0), R.id.tv_voucher_type));

        // Reading chapter 106002 through the service with the current token adds the one book that
        // the consume record screen then lists.
        RetrofitManager.INSTANCE.defaultService().loadFreeChapterSource(UserManager.INSTANCE.getLocalToken().getAccess_token(),
                "106002", "0", "").blockingFirst();
        home.findViewById(R.id.ll_trade_record).performClick();
        Activity consumed = next(home);
        RecyclerView books = consumed.findViewById(R.id.rv_records_list);
        AppFlow.waitUntil(() -> books.getChildCount() == 1);
        assertEquals("The Clockmaker's Puzzle", text(books.getChildAt(0), R.id.tv_book_name));
        books.getChildAt(0).performClick();
        // Tapping a consumed book is expected to open the reader.
        assertEquals(ReaderActivity.class.getName(), shadowOf(consumed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyGiftEmptyRecordPageAndFailedRecords() throws Exception {
        HRMainActivity home = AppFlow.startApp();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_index4);
        AppFlow.waitUntil(() -> home.findViewById(R.id.ll_coin_buy) != null);
        home.findViewById(R.id.ll_coin_buy).performClick();
        // The pay screen is built through its own controller, not next, so that its lifecycle can
        // be driven down to destroy below.
        ActivityController<HRVoucherActivity> pay = Robolectric.buildActivity(HRVoucherActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        HRVoucherActivity voucher = pay.get();
        RecyclerView amounts = voucher.findViewById(R.id.rv_voucher_list);
        AppFlow.waitUntil(() -> amounts.getChildCount() == 3);
        // a pay option whose gift comes as an empty string shows no gift
        voucher.showVoucherInfo(List.of(new PayModel(1, "1", "coin", "6.00", "600书币", "", "600", "")));
        AppFlow.waitUntil(() -> amounts.getChildCount() == 1);
        assertEquals(View.INVISIBLE, amounts.getChildAt(0).findViewById(R.id.tv_pay_gift).getVisibility());
        pay.pause().stop().destroy(); // off the EventBus, so no later pay retry (message 24) reaches it

        // an empty later page of deposit records keeps the records shown
        home.findViewById(R.id.ll_buy_record).performClick();
        HRVoucherRecordActivity records = (HRVoucherRecordActivity) next(home);
        RecyclerView deposits = records.findViewById(R.id.rv_records_list);
        // The TypeToken keeps HRData's type argument, so Gson builds HRVoucher items rather than
        // maps.
        Type page = new TypeToken<HRData<HRVoucher>>() { }.getType();
        // Page 8 with one record and has_more true is shown first; the empty page 9 that follows
        // must not hide that record.
        records.showVoucherRecords(new Gson().fromJson("{\"current_page\":8,\"data\":[{\"amount\":6,\"gateway\":\"wechat\"}],\"has_more\":true}", page));
        records.showVoucherRecords(new Gson().fromJson("{\"current_page\":9,\"data\":[],\"has_more\":false}", page));
        assertEquals(View.VISIBLE, deposits.getVisibility());

        // a failed request for consume records (an expired login) is told
        Backend.call("POST", "stub/expire?token=" + UserManager.INSTANCE.getLocalToken().getAccess_token());
        home.findViewById(R.id.ll_trade_record).performClick();
        next(home);
        AppFlow.waitUntil(() -> ShadowToast.showedToast("加载数据出现问题"));
    }

    /** Waits for the pay screen to open the status page and returns that page. */
    private static Activity statusPage(Activity payScreen) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so next can still take it once it
        // has appeared.
        AppFlow.waitUntil(() -> shadowOf(payScreen).peekNextStartedActivity() != null);
        return next(payScreen);
    }
}
