/*
 * Drives a two-type list of chapter headers and label rows from one mixed list, picking each
 * entry's view type by its runtime type in getItemViewType. Label rows show the label text and
 * formatted date. Tapping the text opens the label through ReaderNavigator, and tapping delete
 * removes the label from LabelDao and from the list. The list is shared with the caller and
 * changed in place on delete.
 */
package com.cynezo.hireader.mvp.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hi.commonlib.db.BookLabel
import com.hi.commonlib.db.LabelDao
import com.hi.commonlib.utils.DateUtils
import com.hi.commonlib.widget.DragDeleteItem
import com.cynezo.hireader.R
import com.cynezo.hireader.navigation.ReaderNavigator

/**
 * Shows labels grouped by chapter: String entries are chapter headers, the rest are labels.
 */
class MenuLabelAdapter(val items: MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are view type codes, and any entry that is not a String gets itemType.
     */
    private val headerType = 0

    private val itemType = 1

    /**
     * Any view type other than itemType inflates a header row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == itemType) {
            val inflater = LayoutInflater.from(parent.context)
            return ItemViewHolder(inflater.inflate(R.layout.layout_label_item, parent, false))
        } else {
            val inflater = LayoutInflater.from(parent.context)
            return HeaderViewHolder(inflater.inflate(R.layout.layout_label_header_item, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (items[position] is String) return headerType
        return itemType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val item = items[position]
        if (viewType == headerType) {
            (holder as HeaderViewHolder).contentView.text = item as? String ?: ""
        } else {
            // A non-label entry keeps the text and delete listener the recycled row already had,
            // but still gets the navigation listener.
            val label = item as? BookLabel
            holder as ItemViewHolder
            label?.let {
                holder.contentView.text = label.content
                holder.timeView.text = DateUtils.formatDate(label.date)
                holder.deleteView.setOnClickListener {
                    LabelDao.deleteLabel(label)
                    // Removes the entry at the position bound when this listener was set, then
                    // rebinds all rows so later rows get listeners with their new positions.
                    items.removeAt(position)
                    notifyDataSetChanged()
                }
            }
            holder.contentView.setOnClickListener {
                ReaderNavigator.navigate(label)
            }
            // Recycled rows may still be swiped open
            ((holder.itemView) as? DragDeleteItem)?.reset()
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView = itemView.findViewById<TextView>(R.id.tv_chapter_name)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val timeView = itemView.findViewById<TextView>(R.id.tv_label_time)

        val contentView = itemView.findViewById<TextView>(R.id.tv_label_content)

        val deleteView = itemView.findViewById<TextView>(R.id.tv_label_delete)

    }
}
