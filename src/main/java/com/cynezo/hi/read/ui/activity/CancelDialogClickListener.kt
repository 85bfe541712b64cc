/*
 * Cancels the dialog passed in at construction whenever a view using this listener is clicked.
 */
package com.cynezo.hi.read.ui.activity

import android.view.View
import com.cynezo.hi.read.widget.dialog.DialogNotSufficientFunds

class CancelDialogClickListener(val dialog: DialogNotSufficientFunds) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
