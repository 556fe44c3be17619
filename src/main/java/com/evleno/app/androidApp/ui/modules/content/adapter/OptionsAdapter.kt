/*
 * Shows (key, text) pairs as single-select tags whose text is rendered from HTML. At most one key,
 * selectedOptionKey, is highlighted. Taps report only the key to the optional callback. The caller
 * then calls updateSelectedOption, which redraws just the old and new rows instead of the whole
 * list.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper

class OptionsAdapter(
    private val options: List<Pair<String, String>>,
    private var selectedOptionKey: String?,
    private val onItemClicked: ((String) -> Unit)? = null,
) : RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.text)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OptionViewHolder {
        val layoutId = R.layout.item_option_tag_wrap_content_view
        val view =
            LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(optionViewHolder: OptionViewHolder, position: Int) {
        val option = options[position]
        optionViewHolder.textView.text = HtmlWrapper.fromHtml(option.second) // Set the option text
        // A null key matches no row, because every pair's key is a non-null String.
        optionViewHolder.itemView.isSelected = option.first == selectedOptionKey

        // Handle click to select option
        optionViewHolder.itemView.isEnabled = onItemClicked != null

        // The listener captures this row's pair, so a tap reports the key shown in that row.
        onItemClicked?.let {
            optionViewHolder.itemView.isEnabled = true
            optionViewHolder.itemView.setOnClickListener {
                // Report the clicked option's key
                onItemClicked.invoke(option.first)
            }
        }
    }

    override fun getItemCount() = options.size

    // Method to update the selected option externally
    fun updateSelectedOption(selectedOptionKey: String?) {
        val previousKey = this.selectedOptionKey
        this.selectedOptionKey = selectedOptionKey
        // indexOfFirst gives -1 when no key matches, for example on the first selection when
        // previousKey is null. With duplicate keys, only the first matching row is refreshed.
        val indexPrev = options.indexOfFirst { it.first == previousKey }
        notifyItemChanged(indexPrev)
        // The lookup runs after the new key is stored, so the rebind of this row already sees it
        // as selected.
        val indexNew = options.indexOfFirst { it.first == selectedOptionKey }
        notifyItemChanged(indexNew)
    }

}
