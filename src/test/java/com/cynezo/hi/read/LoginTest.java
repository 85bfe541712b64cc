/*
 * Exercises the login flows against the Backend stub: phone login using captcha and SMS codes read
 * back from the stub's hooks, local input checks shown as toasts, a silent token refresh followed
 * by a fall back to the login screen, QQ, WeChat and tourist logins, and the expiry check for a
 * user stored without a token. Screens are reached through started and open, which wait for a
 * recorded intent and build the next activity from it; showTab, started and open are
 * package-visible and MineTest reuses them. Stored user and token state sits in
 * UserManager.INSTANCE, which the tests read and overwrite directly.
 */
package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynezo.hi.read.common.UserManager;
import com.cynezo.hi.read.entity.HRToken;
import com.cynezo.hi.read.entity.User;
import com.cynezo.hi.read.ui.activity.HRLoginActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRReadFavorSettingActivity;
import com.cynezo.hi.read.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: login by phone, tourist, QQ and WeChat; token refresh and login expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void touristLogsInWithPhoneCaptchaAndSms() throws Exception {
        HRMainActivity home = AppFlow.startApp();
        HRLoginActivity login = openLogin(home);
        String phone = "13911170911";
        type(login, R.id.et_phone, phone);
        // The captcha answer is looked up with the key the login screen holds, so openLogin has
        // already waited for that key to be set.
        type(login, R.id.et_img_code, hook("stub/captcha?key=" + login.getMVerifyKey()));
        login.findViewById(R.id.tv_get_msg_code).performClick();
        // The SMS code exists only after the get-code request reaches the stub, so the hook is
        // polled until it returns a non-empty code.
        AppFlow.waitUntil(() -> !hook("stub/sms?phone=" + phone).isEmpty());
        type(login, R.id.et_msg_code, hook("stub/sms?phone=" + phone));
        login.findViewById(R.id.tv_login).performClick();

        HRMainActivity again = open(login, HRMainActivity.class);
        showMine(again);
        // The name shows the phone masked: 13911170911 keeps its first three and last four digits
        // and becomes 139****0911.
        AppFlow.waitUntil(() -> "139****0911".equals(text(again, R.id.tv_user_name)));
        assertEquals("退出登录", text(again, R.id.tv_logout));
    }

    @Test
    public void wrongPhoneCaptchaOrCodeIsRefused() throws Exception {
        Backend.start();
        HRLoginActivity login = Robolectric.buildActivity(HRLoginActivity.class).setup().get();
        AppFlow.waitUntil(() -> login.getMVerifyKey() != null);
        View getCode = login.findViewById(R.id.tv_get_msg_code);
        // Ten digits are refused locally, with a toast and the button left enabled, so no code
        // request is sent.
        type(login, R.id.et_phone, "1391117091");
        getCode.performClick();
        assertEquals("请输入正确手机号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());

        type(login, R.id.et_phone, "13911170912");
        type(login, R.id.et_img_code, "????");
        String key = login.getMVerifyKey();
        getCode.performClick();
        // A well-formed phone with a wrong captcha disables the button while the request runs.
        // After the error the button comes back and the captcha key is replaced, which is why the
        // old key is copied before the click.
        assertFalse(getCode.isEnabled());
        AppFlow.waitUntil(getCode::isEnabled);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        AppFlow.waitUntil(() -> !key.equals(login.getMVerifyKey()));

        // With a valid phone and no code, login asks for the code; once the phone is cleared it
        // asks for the phone, though the code is still missing, so the phone is checked first.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenIsRefreshedUnnoticedAndARejectedOneOpensLogin() throws Exception {
        HRMainActivity home = AppFlow.startApp();
        // Waiting for the store content lets the startup requests finish before the stored token
        // is swapped.
        AppFlow.waitUntil(() -> AppHost.texts(home.getWindow().getDecorView()).contains("The Lantern Keeper"));
        HRToken old = UserManager.INSTANCE.getLocalToken();
        User user = UserManager.INSTANCE.getLocalUser();
        // The same access token is saved with a past expiry and the stub is told to expire it, so
        // the next request needs a refresh; the stale nick name shows whether Mine reloaded the
        // user from the backend.
        UserManager.INSTANCE.saveTokenInfo(new HRToken(old.getAccess_token(), "2000-01-01 00:00:00", old.getRefresh_token(), 1));
        Backend.call("POST", "stub/expire?token=" + old.getAccess_token());
        UserManager.INSTANCE.saveUserInfo(new User(user.getUser_id(), "stale", user.getAvatar(), user.getGroup(), 0, 0, 0));
        showMine(home);
        AppFlow.waitUntil(() -> user.getNick_name().equals(text(home, R.id.tv_user_name)));
        // A new access token with no started activity means the refresh happened without sending
        // the user to login.
        assertNotEquals(old.getAccess_token(), UserManager.INSTANCE.getLocalToken().getAccess_token());
        assertNull(shadowOf(home).getNextStartedActivity());

        // This time the refreshed token is expired as well, and the request from the preference
        // screen ends with the login screen being started.
        Backend.call("POST", "stub/expire?token=" + UserManager.INSTANCE.getLocalToken().getAccess_token());
        home.findViewById(R.id.ll_read_setting).performClick();
        open(home, HRReadFavorSettingActivity.class);
        started(home, HRLoginActivity.class);
    }

    @Test
    public void qqWeChatAndTouristLogin() throws Exception {
        HRMainActivity home = AppFlow.startApp();
        HRLoginActivity login = openLogin(home);
        login.findViewById(R.id.tv_qq_login).performClick();
        // With no preset result the QQ click yields the cancel toast; after setNextLoginResult the
        // next click completes the login.
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        Tencent.setNextLoginResult(new JSONObject().put("access_token", "qq-openid-1"));
        login.findViewById(R.id.tv_qq_login).performClick();
        started(login, HRMainActivity.class);
        assertTrue(UserManager.INSTANCE.getLocalUser().getNick_name().startsWith("QQ用户"));

        HRLoginActivity wxLogin = openLogin(home);
        wxLogin.findViewById(R.id.tv_wx_login).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // WeChat is reported as not installed, so the login is finished by passing an auth
        // response to WXEntryActivity directly; this starts the main screen and also finishes the
        // login screen that was open.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        entry.onResp(resp);
        started(entry, HRMainActivity.class);
        assertTrue(wxLogin.isFinishing());
        assertTrue(UserManager.INSTANCE.getLocalUser().getNick_name().startsWith("微信用户"));

        HRLoginActivity touristLogin = openLogin(home);
        touristLogin.findViewById(R.id.tv_tourist_login).performClick();
        started(touristLogin, HRMainActivity.class);
        assertTrue(UserManager.INSTANCE.getLocalUser().getNick_name().startsWith("游客"));
    }

    @Test
    public void storedUserWithoutATokenDoesNotCountAsExpired() {
        Backend.start();
        UserManager.INSTANCE.clearUserInfo();
        UserManager.INSTANCE.saveUserInfo(new User(1001, "游客1001", "", "tourist", 0, 0, 0));
        // A user saved after clearing, with no token stored, must not count as expired.
        assertFalse(UserManager.INSTANCE.isTokenExpired());
    }

    /** The Mine tab's "switch account" opens login; returns it once its captcha is shown. */
    private static HRLoginActivity openLogin(HRMainActivity home) {
        showMine(home);
        home.findViewById(R.id.tv_logout).performClick();
        HRLoginActivity login = open(home, HRLoginActivity.class);
        AppFlow.waitUntil(() -> login.getMVerifyKey() != null);
        return login;
    }

    static void showTab(HRMainActivity home, int item, int viewId) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        AppFlow.waitUntil(() -> home.findViewById(viewId) != null);
    }

    private static void showMine(HRMainActivity home) {
        showTab(home, R.id.navigation_index4, R.id.tv_user_name);
    }

    /** Waits until from starts an activity, which must be of class cls. */
    static Intent started(Activity from, Class<?> cls) {
        // Polling with peek leaves the intent in place for the get that follows, because a get
        // inside the wait would consume it.
        AppFlow.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The "code" a test hook of the backend reports, or "" while it has none. */
    private static String hook(String path) {
        try {
            // Any failure, a non-JSON body included, is rethrown as AssertionError, so hook can
            // run inside waitUntil lambdas that cannot throw checked exceptions.
            return new JSONObject(Backend.call("GET", path)).optString("code");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
