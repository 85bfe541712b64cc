// Stand-in for the GeTui push SDK (not served by any registry): the SDK's push service, with nothing to do here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
