/*
 * Covers the Mine tab and the screens reached from it, reusing LoginTest's showTab, started and
 * open to move between activities. The first test checks that each row starts its screen, then
 * changes the reading preference and checks that the store tab's indicator follows. The second
 * reads the about pages filled from the backend and checks a suggestion before it is sent, reading
 * the stub's state to see what reached the backend. The last drives the preference presenter
 * directly with a view that records its calls.
 */
package com.cynezo.hi.read;

import static com.cynezo.hi.read.LoginTest.open;
import static com.cynezo.hi.read.LoginTest.showTab;
import static com.cynezo.hi.read.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynezo.hi.read.common.SettingManager;
import com.cynezo.hi.read.ui.activity.HRAboutHiActivity;
import com.cynezo.hi.read.ui.activity.HRAboutUsActivity;
import com.cynezo.hi.read.ui.activity.HRConsumeRecordActivity;
import com.cynezo.hi.read.ui.activity.HRContactUsActivity;
import com.cynezo.hi.read.ui.activity.HRCopyRightActivity;
import com.cynezo.hi.read.ui.activity.HRLoginActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRReadFavorSettingActivity;
import com.cynezo.hi.read.ui.activity.HRSuggestionActivity;
import com.cynezo.hi.read.ui.activity.HRVoucherActivity;
import com.cynezo.hi.read.ui.activity.HRVoucherRecordActivity;
import com.cynezo.hi.read.ui.activity.HRVoucherTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the Mine tab, the reading preference, about and suggestion. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void mineShowsUserAndPreferenceReordersStore() {
        HRMainActivity home = AppFlow.startApp();
        showTab(home, R.id.navigation_index4, R.id.tv_user_name);
        AppFlow.waitUntil(() -> text(home, R.id.tv_user_name).startsWith("游客"));
        // A fresh tourist account shows a balance of 20 coins.
        assertEquals("20", text(home, R.id.tv_book_coin_rest));
        assertEquals("切换账号", text(home, R.id.tv_logout));
        // rows and screens are parallel arrays: row i must start screens[i], so a new row needs
        // its screen at the same index. The last row, 切换账号, opens login.
        int[] rows = {R.id.lyt_vip_time, R.id.ll_coin_buy, R.id.ll_buy_record, R.id.ll_trade_record, R.id.ll_about_hi, R.id.tv_logout};
        Class<?>[] screens = {HRVoucherTimeActivity.class, HRVoucherActivity.class, HRVoucherRecordActivity.class,
                HRConsumeRecordActivity.class, HRAboutHiActivity.class, HRLoginActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // started consumes each intent, so the intent from one click can never be mistaken for
            // the next row's.
            started(home, screens[i]);
        }

        home.findViewById(R.id.ll_read_setting).performClick();
        HRReadFavorSettingActivity setting = open(home, HRReadFavorSettingActivity.class);
        RecyclerView list = setting.findViewById(R.id.rv_read_favor);
        // Row 0 starts out checked; after row 1 is clicked only row 1 is checked, and the setting
        // saved is 406.
        AppFlow.waitUntil(() -> list.getChildCount() == 2 && checked(list, 0));
        list.getChildAt(1).performClick();
        AppFlow.waitUntil(() -> list.getChildCount() == 2 && checked(list, 1));
        assertFalse(checked(list, 0));
        assertEquals(406, SettingManager.getReadFavourSetting());

        showTab(home, R.id.navigation_index2, R.id.magic_indicator);
        // After the change the store's indicator lists 女生 before 男生, which shows the preference
        // reached the store tab.
        AppFlow.waitUntil(() -> AppHost.texts(home.findViewById(R.id.magic_indicator)).startsWith("女生 | 男生"));
    }

    @Test
    public void aboutShowsBackendTextAndShortSuggestionIsRefused() throws Exception {
        HRMainActivity home = AppFlow.startApp();
        showTab(home, R.id.navigation_index4, R.id.tv_user_name);
        home.findViewById(R.id.ll_about_hi).performClick();
        HRAboutHiActivity about = open(home, HRAboutHiActivity.class);
        about.findViewById(R.id.ll_about_us).performClick();
        HRAboutUsActivity us = open(about, HRAboutUsActivity.class);
        // The about text arrives from the backend after the screen opens, so the first field is
        // awaited and the rest are read once it has appeared.
        AppFlow.waitUntil(() -> "Novel Reader".equals(text(us, R.id.tv_app_name)));
        assertEquals("Read anywhere", text(us, R.id.tv_about_slogan));
        assertEquals("客服QQ: 10000", text(us, R.id.tv_qq));
        about.findViewById(R.id.ll_contact_us).performClick();
        assertTrue(text(open(about, HRContactUsActivity.class), R.id.tv_plain_text).contains("客服邮箱"));
        about.findViewById(R.id.ll_copyright).performClick();
        assertTrue(text(open(about, HRCopyRightActivity.class), R.id.tv_plain_text).contains("版权"));

        about.findViewById(R.id.ll_suggestion).performClick();
        HRSuggestionActivity suggestion = open(about, HRSuggestionActivity.class);
        View submit = suggestion.findViewById(R.id.btn_suggestion_submit);
        type(suggestion, R.id.et_suggestion_value, "目录打不开了");
        type(suggestion, R.id.et_suggestion_tel, "13911170913");
        // The content 目录打不开了 has only 6 characters, under the minimum of 10, so the length check
        // refuses it before the phone is looked at.
        submit.performClick();
        assertEquals("建议不得少于10个字！", ShadowToast.getTextOfLatestToast());
        String content = "书架上的书偶尔会重复显示两次";
        type(suggestion, R.id.et_suggestion_value, content);
        type(suggestion, R.id.et_suggestion_tel, "1391117091");
        submit.performClick();
        assertEquals("请输入正确手机号码！", ShadowToast.getTextOfLatestToast());
        // Both refusals happen locally, and the stub's state confirms that no suggestion was sent.
        assertFalse(Backend.call("GET", "stub/state").contains("目录打不开了"));

        type(suggestion, R.id.et_suggestion_tel, "13911170913");
        submit.performClick();
        // On success the screen finishes itself, and the content is then found in the stub's
        // state.
        AppFlow.waitUntil(suggestion::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.call("GET", "stub/state").contains(content));
    }

    private static boolean checked(RecyclerView list, int position) {
        // getChildAt(position) matches the adapter position only while every row is laid out,
        // which is why the waits check a child count of 2 first.
        return list.getChildAt(position).findViewById(R.id.iv_read_favor_selected).getVisibility() == View.VISIBLE;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // added by issue 25: a failed preference request ends the loading it started

    @Test
    public void failedPreferenceRequestEndsItsLoading() throws Exception {
        AppFlow.startApp();
        // The current token is expired in the stub before the presenter's request goes out.
        Backend.call("POST", "stub/expire?token=" + com.cynezo.hi.read.common.UserManager.INSTANCE.getLocalToken().getAccess_token());
        java.util.List<String> calls = new java.util.ArrayList<>();
        com.cynezo.hi.read.presenter.HRReadFavorSettingPresenter presenter = new com.cynezo.hi.read.presenter.HRReadFavorSettingPresenter();
        // The anonymous view records each callback in order, so the assertion can check both which
        // callbacks ran and their order.
        presenter.attachView(new com.cynezo.hi.read.contract.ReadFavorSettingContract.View() {
            public void showLoading() { calls.add("show"); }
            public void dismissLoading() { calls.add("dismiss"); }
            public void showReadFavor(java.util.List<com.cynezo.hi.read.entity.ReadFavor> list) { calls.add("favor"); }
            public void changeReadFavor() { calls.add("changed"); }
        });
        presenter.getReadFavor();
        AppFlow.waitUntil(() -> calls.contains("dismiss"));
        // A failed request must call dismissLoading after showLoading, and neither showReadFavor
        // nor changeReadFavor.
        assertEquals(java.util.List.of("show", "dismiss"), calls);
    }
}
