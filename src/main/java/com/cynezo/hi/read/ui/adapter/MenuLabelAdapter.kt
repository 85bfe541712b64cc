/*
 * Displays one list mixing String entries, shown as header rows, with HRLabelTable entries, shown
 * as label rows with content, date and a delete button. getItemViewType picks the row kind from
 * each entry's class, and the create and bind methods cast holders to match. Deleting removes the
 * label from Realm via DBManager and from list, which is the same instance the caller passed in.
 * Tapping a label's content sends it through ReaderInform.
 */
package com.cynezo.hi.read.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.hi.commonlib.utils.TimeUtil
import com.hi.commonlib.widget.DragDeleteItem
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.ReaderInform
import com.cynezo.hi.read.db.DBManager
import com.cynezo.hi.read.db.HRLabelTable

import io.realm.Realm

class MenuLabelAdapter(val mRealm: Realm, val list: MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var HEADER_TYPE = 0
    private val ITEM_TYPE = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than ITEM_TYPE gets the header layout.
        if (viewType == ITEM_TYPE) {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_label_item, parent, false))
        } else {
            return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_label_header_item, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        val item = list[position]
        if (itemType == HEADER_TYPE) {
            (holder as HeaderViewHolder).tvContent.text = item as? String ?: ""
        } else {
            // A non-String entry that is not an HRLabelTable gives a null label. Its text and
            // delete listener are then left unset, though the content click is still registered.
            val label: HRLabelTable? = item as? HRLabelTable
            (holder as ItemViewHolder).apply {
                if (label != null) {
                    tvContent.text = label.content
                    tvTime.text = TimeUtil.formatDate(label.date)
                    tvDelete.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // The label is removed from the database before the list, and the
                            // whole list is refreshed because the positions after it shift.
                            DBManager.deleteLabel(mRealm, label)
                            list.removeAt(position)
                            notifyDataSetChanged()
                        }
                    })
                }

                tvContent.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        ReaderInform.informLabelClickEvent(label)
                    }
                })
            }
            (holder.itemView as? DragDeleteItem)?.reset()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // String entries become headers; every other entry is an item.
        return if (list[position] is String) HEADER_TYPE else ITEM_TYPE
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.tv_label_time)
        val tvContent: TextView = itemView.findViewById(R.id.tv_label_content)
        val tvDelete: TextView = itemView.findViewById(R.id.tv_label_delete)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.tv_chapter_name)
    }
}
