// Stand-in for the QQ open SDK (not served by any registry): nobody can sign in to QQ here, so login reports a
// cancel unless a test set the next result with setNextLoginResult; shares complete at once with an empty result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject nextLoginResult;

    public static Tencent createInstance(String appId, Context context) { return new Tencent(); }

    public static void setNextLoginResult(JSONObject result) { nextLoginResult = result; }

    /** No session is kept: every sign-in goes through login. */
    public boolean isSessionValid() { return false; }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject result = nextLoginResult;
        nextLoginResult = null;
        if (result == null) listener.onCancel();
        else listener.onComplete(result);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) { listener.onComplete(new JSONObject()); }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) { listener.onComplete(new JSONObject()); }
}
