/*
 * Lists password rules as text with an icon, each paired with a flag saying whether the rule is
 * met. A met rule shows green text and a green icon, and an unmet rule shows grey. update replaces
 * the whole list and redraws all rows, so callers pass the full set of checks each time.
 */
package com.evleno.app.androidApp.ui.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R

class PasswordsChecksAdapter(
   checks: List<Pair<String, Boolean>>
) :
    RecyclerView.Adapter<PasswordsChecksAdapter.ViewHolder>() {

    private var data: List<Pair<String, Boolean>> = checks

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_password_check_view, viewGroup, false)

        return ViewHolder(view)
    }

    fun update(checks: List<Pair<String, Boolean>>) {
        data = checks
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = data[position]
        viewHolder.textTextView.text = item.first
        // The same flag picks the colour for both the text and the icon tint, so the two always
        // agree.
        viewHolder.textTextView.setTextColor(
            ContextCompat.getColor(viewHolder.textTextView.context,
        if (item.second) R.color.green else R.color.grey)
        )
        // The colour is wrapped in a single-colour ColorStateList, so the tint applies in every
        // state of the icon.
        ImageViewCompat.setImageTintList(
            viewHolder.icon, ColorStateList.valueOf(
                ContextCompat.getColor(viewHolder.icon.context,
                    if (item.second) R.color.green else R.color.grey)
            )
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textTextView: AppCompatTextView = view.findViewById(R.id.text)
        val icon: AppCompatImageView = view.findViewById(R.id.icon)
    }
}
