/*
 * Shows a payment result taken from the pay_status extra, which defaults to false. On success it
 * switches the status image, texts and button to a success state. On failure the button posts a
 * Message with what = 24 before closing, and HRVoucherTimeActivity handles that by clicking its
 * pay button again.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.hi.commonlib.base.BaseActivity
import com.cynezo.hi.read.R

import org.greenrobot.eventbus.EventBus

class PayStatusActivity:BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_pay_status

    override fun initActivity() {
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }

        val isSuccess = intent.getBooleanExtra("pay_status",false)
        if (isSuccess){
            findViewById<ImageView>(R.id.img_pay_status).isSelected = true
            findViewById<TextView>(R.id.txt_pay_status).text = "支付成功"
            findViewById<TextView>(R.id.txt_pay_info).text = "您已经完成支付，订单5分钟内到账"
            findViewById<TextView>(R.id.txt_pay).text = "知道了"
        }
        findViewById<TextView>(R.id.txt_pay).setOnClickListener {
            if (isSuccess) {
                finish()
            }else{
                // Posted on the default EventBus so that a subscribed HRVoucherTimeActivity can
                // rerun the payment.
                val message = Message()
                message.what = 24
                EventBus.getDefault().post(message)
                finish()
            }
        }
    }

}
