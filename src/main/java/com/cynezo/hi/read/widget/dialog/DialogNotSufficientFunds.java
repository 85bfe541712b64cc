/*
 * Builds a dialog with a pay action and a cancel action from an inflated layout. Each constructor
 * passes its arguments to RxDialog and then calls initView, so the two text views exist by the
 * time construction ends. Callers attach behaviour afterwards through setPayListener and
 * setCancelListener; the dialog sets no click handling of its own.
 */
package com.cynezo.hi.read.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cynezo.hi.read.R;

public class DialogNotSufficientFunds extends RxDialog {
    private TextView mTxtCancel;
    private TextView mTxtPay;

    public DialogNotSufficientFunds(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public DialogNotSufficientFunds(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public DialogNotSufficientFunds(Context context) {
        super(context);
        initView();
    }

    public DialogNotSufficientFunds(Activity context) {
        super(context);
        initView();
    }

    public DialogNotSufficientFunds(Context context, float width, int themeResId) {
        super(context, width, themeResId);
        initView();
    }

    /**
     * Each setter replaces the single click listener on its text view, so a second call overrides
     * the first.
     */
    public void setPayListener(View.OnClickListener payListener){
        mTxtPay.setOnClickListener(payListener);
    }

    public void setCancelListener(View.OnClickListener cancelListener){
        mTxtCancel.setOnClickListener(cancelListener);
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_not_sufficient_funds, null);
        mTxtPay = view.findViewById(R.id.txt_pay);
        // The cancel view's id comes from the commonlib resource class, not from this module's R.
        mTxtCancel = view.findViewById(com.hi.commonlib.R.id.txt_cancel);
        setContentView(view);
    }
}
