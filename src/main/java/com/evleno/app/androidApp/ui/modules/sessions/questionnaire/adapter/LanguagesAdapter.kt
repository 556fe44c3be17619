/*
 * Lists the session-booking languages as tag rows and keeps at most one of them selected. A tap
 * moves the selection, re-binds the old and new rows so the highlight follows, and then passes the
 * language to onItemClicked. setSelectedLanguage moves the highlight the same way but does not
 * call the callback.
 */
package com.evleno.app.androidApp.ui.modules.sessions.questionnaire.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Language

class LanguagesAdapter(
    private val onItemClicked: (language: Language) -> Unit
) : RecyclerView.Adapter<LanguagesAdapter.FocusViewHolder>() {

    class FocusViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.text)
    }

    /**
     * Only the adapter changes this; it is null until a row is tapped or setSelectedLanguage is
     * called.
     */
    var selectedLanguage: Language? = null
        private set

    private val sessionLanguages = Language.allSessionBookingLanguages

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): FocusViewHolder {
        val adapterLayout = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_option_tag_wrap_content_view,
            viewGroup,
            false
        )

        return FocusViewHolder(adapterLayout)
    }

    override fun getItemCount(): Int {
        return Language.allSessionBookingLanguages.size
    }

    /** To be used from outside when a selection its already set and we need to highlight it **/
    fun setSelectedLanguage(language: Language) {
        // Takes the same path as a tap but skips onItemClicked, so restoring a saved choice does
        // not report it as a new pick.
        updateUIOnLanguageSelected(language)
    }

    override fun onBindViewHolder(holder: FocusViewHolder, position: Int) {
        val item = sessionLanguages[position]

        holder.nameTextView.setText(item.bookingSessionLanguageTranslation)

        // The selection is updated before the callback runs, so selectedLanguage is non-null when
        // it is read with !!.
        holder.itemView.setOnClickListener {
            updateUIOnLanguageSelected(item)
            onItemClicked(selectedLanguage!!)
        }

        // Set on every bind because holders are recycled, so a reused view would otherwise keep
        // the selected state of another row.
        holder.itemView.isSelected = item == selectedLanguage
    }

    private fun updateUIOnLanguageSelected(language: Language) {
        // The old row is notified so it re-binds with isSelected false. For example, moving from
        // index 0 to index 2 notifies 0 and then 2.
        selectedLanguage?.let { selectedItem ->
            val prevPosition = sessionLanguages.indexOf(selectedItem)
            notifyItemChanged(prevPosition)
        }

        selectedLanguage = language
        val position = sessionLanguages.indexOf(language)
        notifyItemChanged(position)
    }
}
