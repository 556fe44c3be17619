/*
 * Lists the languages from LANGUAGES as selectable tags and keeps at most one chosen language. A
 * tap stores the language, reports it through onItemClicked and rebinds all rows. Each bind marks
 * its row as selected only when its language equals the stored one. setSelectedLanguage sets the
 * choice without calling the callback.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.mappings.LANGUAGES
import com.evleno.app.shared.data.model.Language

class LanguagesAdapter(
    private val onItemClicked: (Language) -> Unit
): RecyclerView.Adapter<LanguagesAdapter.FocusViewHolder>() {

    private var selected: Language? = null

    val selectedLanguage: Language?
        get() = selected

    fun setSelectedLanguage(language: Language) {
        selected = language
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FocusViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_option_tag_wrap_content_view,
            viewGroup,
            false
        )
        return FocusViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return LANGUAGES.size
    }

    override fun onBindViewHolder(holder: FocusViewHolder, position: Int) {
        // Each entry unpacks into the language and the string resource id of its display name.
        val (language, languageStringId) = LANGUAGES[position]
        holder.nameTextView.text = holder.itemView.context.getString(languageStringId)

        holder.itemView.setOnClickListener {
            selected = language
            onItemClicked(language)
            notifyDataSetChanged()
        }

        // Before any choice is made, selected is null, so no row is marked.
        holder.itemView.isSelected = selected == language
    }

    class FocusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView : TextView = view.findViewById(R.id.text)
    }
}
