/*
 * Binds each CategoryModel to an rv_category_child_item row showing its name, extra name and
 * cover. When the item has a cover URL, Glide loads it into the cover view with the default book
 * cover as fallback. Otherwise the view's Glide request is cleared.
 */
package com.cynezo.hi.read.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.CategoryModel

class HRCategoryChildrenAdapter(children : List<CategoryModel> ) : BaseQuickAdapter<CategoryModel, BaseViewHolder>(R.layout.rv_category_child_item, children){

    override fun convert(helper: BaseViewHolder, item: CategoryModel) {
        helper.setText(R.id.tv_category_name, item.cate_name)
        helper.setText(R.id.tv_ext_category_name, item.ext_cate_name)

        if (item.cate_img != null) {
            // The default book cover shows while the image loads and also replaces a load that
            // fails.
            val options = RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                    .error(R.mipmap.default_book_cover)
                    .placeholder(R.mipmap.default_book_cover)
            Glide.with(mContext)
                    .load(item.cate_img)
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.iv_category_cover))
        } else {
            // A recycled row drops the cover of the category it showed before.
            Glide.with(mContext).clear(helper.getView<ImageView>(R.id.iv_category_cover))
        }
    }
}
