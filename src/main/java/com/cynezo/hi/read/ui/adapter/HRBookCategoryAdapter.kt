/*
 * Binds the category list given at construction to rows that show only each category's name. No
 * click handling is set here.
 */
package com.cynezo.hi.read.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.CategoryModel

class HRBookCategoryAdapter(categories: List<CategoryModel>) :
    BaseQuickAdapter<CategoryModel, BaseViewHolder>(R.layout.rv_category_item, categories) {

    override fun convert(helper: BaseViewHolder, item: CategoryModel) {
        helper.setText(R.id.tv_category_name, item.cate_name)
    }
}
