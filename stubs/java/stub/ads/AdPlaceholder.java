// Part of the ad SDK stand-ins (com.qq.e, com.bytedance.sdk.openadsdk): the plain "AD" view shown for an ad.
package stub.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdPlaceholder {
    public static TextView create(Context context, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        view.setOnClickListener(onClick);
        return view;
    }
}
