// Stand-in for the GeTui push SDK (not served by any registry): the app's receiver of push events; started by
// PushManager.deliverClientId/deliverMessage, it hands the client id or message to the app's overrides.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only client ids and pass-through messages reach the overrides here; unlike the GeTui
        // SDK, this stub never calls the pid, online-state, command or notification callbacks.
        if (intent.hasExtra("cid")) onReceiveClientId(this, intent.getStringExtra("cid"));
        if (intent.hasExtra("taskId")) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("taskId"), intent.getStringExtra("messageId"),
                    intent.getByteArrayExtra("payload"), getPackageName(), PushManager.getInstance().getClientid(this)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
