/*
 * Shows tools as small cards with a title, a time tag and an image that Glide loads from the
 * tool's URL. A tap hands the bound tool to the click callback. When showFavourite is set, each
 * card also shows a favourite icon chosen from the tool's flag; otherwise that icon is hidden.
 * setData replaces the array and redraws every row.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Tool

class RelatedToolsAdapter(
    var dataSet: Array<Tool>,
    private val onItemClicked: (Tool) -> Unit,
    private val showFavourite: Boolean = false
):
    RecyclerView.Adapter<RelatedToolsAdapter.ToolViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ToolViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_tool_view_small, viewGroup, false)

        return ToolViewHolder(view)
    }

    fun setData(newDataSet: Array<Tool>) {
        dataSet = newDataSet
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ToolViewHolder, position: Int) {

        val item = dataSet[position]
        viewHolder.titleTextView.text = item.title
        viewHolder.tagTextView.text = item.timeTag

        // Glide.with on the item view ties the load to that view's lifecycle. Loading into the
        // same ImageView on rebind replaces any earlier request made for a recycled card.
        Glide.with(viewHolder.itemView)
            .load(
               item.imageURL
            )
            .into(viewHolder.image)


        // The listener is set on every bind, so a recycled card reports the tool it now shows.
        viewHolder.itemView.setOnClickListener{
            onItemClicked.invoke(item)
        }


        if (showFavourite)
        {
            viewHolder.favourite.visibility = View.VISIBLE


            Glide.with(viewHolder.itemView)
                .load(
                    if (item.isFavourite) R.drawable.icon_favourite_on
                    else R.drawable.icon_favourite_off
                )
                .placeholder(
                    if (!item.isFavourite) R.drawable.icon_favourite_off
                    else R.drawable.icon_favourite_on
                )
                .into(viewHolder.favourite)
        }
        else
        {
            // INVISIBLE rather than GONE keeps the icon's space, so the card layout is the same
            // whether or not favourites are shown.
            viewHolder.favourite.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount() = dataSet.size

    class ToolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.tv_title)
        val tagTextView: TextView = view.findViewById(R.id.tv_time)
        val image: ImageView = view.findViewById(R.id.iv_tool_image)
        val favourite: ImageView = view.findViewById(R.id.iv_favourite)
    }
}
