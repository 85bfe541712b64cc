/*
 * Thin android.app.Dialog subclass whose constructors pass straight to Dialog, except the width
 * one, which also sizes the window.
 */
package com.cynezo.hi.read.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * Base of the app's dialogs; the width constructor fixes the window width in pixels.
 */
public class RxDialog extends android.app.Dialog {

    public RxDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RxDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public RxDialog(Context context) {
        super(context);
    }

    public RxDialog(Activity context) {
        super(context);
    }

    public RxDialog(Context context, float width, int themeResId) {
        super(context, themeResId);
        // The float width is truncated to whole pixels and the height wraps content; Dialog
        // creates its window in the constructor, so getWindow() is available here.
        getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
