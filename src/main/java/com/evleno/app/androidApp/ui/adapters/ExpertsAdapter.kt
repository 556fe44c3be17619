/*
 * Shows a list of experts as rows, each with the expert's name, a comma-joined list of their
 * languages and a circle-cropped picture loaded by Glide. A tap on a row hands that expert to the
 * click callback. The adapter does not change the selection itself: callers set selected and
 * replace rows through setData, and either change redraws every row. The selected row is found by
 * comparing ids, not object identity.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.mappings.EXPERT_LANGUAGES
import com.evleno.app.shared.data.model.Expert

class ExpertsAdapter(
    private var dataSet: List<Expert>,
    private val onItemClicked: (Expert) -> Unit
) : RecyclerView.Adapter<ExpertsAdapter.ExpertViewHolder>() {

    class ExpertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: AppCompatTextView
        val subtitleTextView: AppCompatTextView
        val image: ImageView

        init {
            titleTextView = view.findViewById(R.id.tv_title)
            subtitleTextView = view.findViewById(R.id.tv_subtitle)
            image = view.findViewById(R.id.iv_image)
        }
    }

    /**
     * Matched by id in onBindViewHolder, so a fresh copy of the same expert still marks its row;
     * null leaves no row selected. Every assignment rebinds all rows so the old and new selected
     * rows both update.
     */
    var selected: Expert?  = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ExpertViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_matched_expert_view, viewGroup, false)
        return ExpertViewHolder(view)
    }

    /**
     * Rows are read from this list on each bind, so the caller must not change it without calling
     * this again.
     */
    fun setData(newDataSet: List<Expert>) {
        this.dataSet = newDataSet
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ExpertViewHolder, position: Int) {
        val expert = dataSet[position]
        viewHolder.titleTextView.text = expert.name
        // Languages with an entry in EXPERT_LANGUAGES show their localized string, and others show
        // the raw value; a separator goes before every item but the first, e.g. [A, B] with only A
        // mapped gives "A', B".
        viewHolder.subtitleTextView.text = expert.languages.mapIndexed { index, s ->
                val localizedLanguage = EXPERT_LANGUAGES.firstOrNull { it.first.value == s }
                val mappedLanguage = if (localizedLanguage != null) viewHolder.itemView.context.getString(localizedLanguage.second) else s
                if (index == 0) mappedLanguage else ", $mappedLanguage"
            }.joinToString(separator = "")
        Glide.with(viewHolder.itemView)
            .load(expert.pictureUrl)
            .circleCrop()
            .into(viewHolder.image)

        // The listener is set again on every bind because holders are recycled and would otherwise
        // keep a previous expert.
        viewHolder.itemView.setOnClickListener {
            onItemClicked(expert)
        }
        // This is set on every bind so a recycled view does not keep the highlight of the row it
        // showed before.
        viewHolder.itemView.isSelected = expert.id == selected?.id
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}
