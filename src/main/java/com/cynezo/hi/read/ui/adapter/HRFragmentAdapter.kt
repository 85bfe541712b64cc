/*
 * Serves pager pages from the fragment list passed in, with getItem returning the fragment at each
 * position and getCount returning the list size.
 */
package com.cynezo.hi.read.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HRFragmentAdapter(fm: FragmentManager, list: MutableList<out Fragment>) : FragmentPagerAdapter(fm){
    val list : MutableList<Fragment>

    init {
        // The cast keeps the caller's list object itself and does not copy it.
        this.list = list as MutableList<Fragment>
    }

    override fun getItem(position: Int): Fragment {
        return list.get(position)
    }

    override fun getCount(): Int {
       return list.size
    }
}
