// Stand-in for the GeTui push SDK (not served by any registry): keeps the registered intent service, client id,
// bound alias and sent feedback. There is no push channel: deliverClientId/deliverMessage (for tests and the start)
// play its part and start the registered GTIntentService with the client id or message.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<?> intentService;
    private String clientId;
    public String alias;
    /** "taskId/messageId/actionId" per feedback sent. */
    public final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() { return INSTANCE; }

    /** The push service has nothing to run here, so it is not started. */
    public void initialize(Context context, Class<?> pushService) { }

    public void registerPushIntentService(Context context, Class<?> intentService) { this.intentService = intentService; }

    public String getClientid(Context context) { return clientId; }

    public boolean bindAlias(Context context, String alias) { this.alias = alias; return true; }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return feedback.add(taskId + "/" + messageId + "/" + actionId);
    }

    public static void deliverClientId(Context context, String clientId) {
        INSTANCE.clientId = clientId;
        INSTANCE.start(context, new Intent().putExtra("cid", clientId));
    }

    public static void deliverMessage(Context context, String taskId, String messageId, byte[] payload) {
        INSTANCE.start(context, new Intent().putExtra("taskId", taskId).putExtra("messageId", messageId).putExtra("payload", payload));
    }

    private void start(Context context, Intent intent) {
        if (intentService != null) context.startService(intent.setClass(context, intentService));
    }
}
