/*
 * Shows one book as a shelf banner: its cover, title, description, author pen name and first
 * keyword. The book is handed over only through getInstance and kept in mBook; if it is still null
 * when the view is filled, each safe call leaves that text null.
 */
package com.cynezo.hi.read.ui.fragment

import android.widget.ImageView
import android.widget.TextView
import com.hi.commonlib.entity.HRBook
import com.hi.commonlib.mvp.BaseFragment
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.hi.read.R

class HRBookShelfBannerFragment:BaseFragment() {
    companion object{
        fun getInstance(book:HRBook):HRBookShelfBannerFragment{
            val fragment:HRBookShelfBannerFragment = HRBookShelfBannerFragment()
            fragment.mBook = book
            return fragment
        }
    }

    private var mBook:HRBook ?= null

    override fun initFragment() {
        // The view!! calls throw if this runs before the layout from setContentId is inflated.
        ImageUtil.loadImage(mBook?.cover,view!!.findViewById<ImageView>(R.id.iv_book_cover))
        view!!.findViewById<TextView>(R.id.tv_book_title).text= mBook?.book_name
        view!!.findViewById<TextView>(R.id.tv_book_desc).text = mBook?.book_desc
        view!!.findViewById<TextView>(R.id.tv_book_author).text = mBook?.author?.pen_name
        // A null or empty keyword list yields null here, so the label shows no text.
        view!!.findViewById<TextView>(R.id.tv_book_label).text = mBook?.keywords?.firstOrNull()
    }

    override fun setContentId(): Int {
        return R.layout.fragment_bookshelf_banner
    }
}
