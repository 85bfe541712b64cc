/*
 * Shows the feedback form, with a live character counter and a submit button that hands the text
 * and phone number to the presenter. The view closes itself when the presenter calls
 * switchMinePage.
 */
package com.cynezo.hi.read.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.hi.commonlib.base.BaseActivity
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.HRSuggestionContract
import com.cynezo.hi.read.presenter.HRSuggestionPresenter
import kotlinx.android.synthetic.main.activity_suggestion.*

class HRSuggestionActivity : BaseActivity(), HRSuggestionContract.View, View.OnClickListener {

    private val mPresenter: HRSuggestionContract.Presenter by lazy { HRSuggestionPresenter() }

    override fun initActivity() {
        tv_common_green_title.text = "意见反馈"
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener {
            finish()
        }
        initListener()
        mPresenter.attachView(this)
    }

    private fun initListener() {
        btn_suggestion_submit.setOnClickListener(this)
        et_suggestion_value.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length over a fixed 200, so 37 typed characters
                // read "37/200". The 200 is only display text.
                tv_suggestion_count.text = et_suggestion_value.text.length.toString() + "/" + 200
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_suggestion_submit -> {
                // Both fields are passed exactly as typed, including empty strings.
                val content = et_suggestion_value.text.toString()
                val tel = et_suggestion_tel.text.toString()
                mPresenter.submitSuggestion(content, tel)
            }
        }
    }

    override fun switchMinePage() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here pairs with the attachView in initActivity.
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_suggestion
    }
}
