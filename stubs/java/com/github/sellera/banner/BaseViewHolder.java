// Stand-in for the sellera banner library (not served by any registry): the view holder of one banner page, with
// view lookup by id and a text setter.
package com.github.sellera.banner;

import android.view.View;
import android.widget.TextView;

public class BaseViewHolder {
    private final View itemView;

    public BaseViewHolder(View view) { itemView = view; }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) { return (T) itemView.findViewById(viewId); }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
        return this;
    }
}
