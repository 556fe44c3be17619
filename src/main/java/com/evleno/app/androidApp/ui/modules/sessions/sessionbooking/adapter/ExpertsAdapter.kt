/*
 * Lists experts by name, a comma-joined list of their languages and a circular photo, and passes a
 * tapped row's expert to the caller's callback. The row whose expert id matches the selected
 * expert is marked as selected. Assigning selected or calling setData redraws every row. Because
 * the match is by id, a different Expert object with the same id still shows as selected.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Language

class ExpertsAdapter(
    private var dataSet: List<Expert>,
    private val onItemClicked: (Expert) -> Unit
) :
    RecyclerView.Adapter<ExpertsAdapter.ExpertViewHolder>() {
    /**
     * Every row is redrawn on assignment, so the previously marked row is cleared as well as the
     * new one marked.
     */
    var selected: Expert? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ExpertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: AppCompatTextView = view.findViewById(R.id.tv_title)
        val subtitleTextView: AppCompatTextView = view.findViewById(R.id.tv_subtitle)
        val image: ImageView = view.findViewById(R.id.iv_image)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ExpertViewHolder {
        val adapterLayout = LayoutInflater.from(viewGroup.context)
            .inflate(
                R.layout.item_matched_expert_view,
                viewGroup,
                false
            )
        return ExpertViewHolder(adapterLayout)
    }

    fun setData(newDataSet: List<Expert>) {
        dataSet = newDataSet
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ExpertViewHolder, position: Int) {
        val item = dataSet[position]

        with(viewHolder) {
            titleTextView.text = item.name
            // The fold puts the first language alone and appends each later one after a comma and
            // a space. For example, two values translating to A and B give "A, B", and an empty
            // list gives an empty string.
            subtitleTextView.text = item.languages.foldIndexed("") { index, acc, value ->
                val languageTranslation = Language.fromValue(value).expertLanguageTranslation

                when (index) {
                    0 -> languageTranslation
                    else -> "$acc, $languageTranslation"
                }
            }

            Glide.with(itemView)
                .load(item.pictureUrl)
                .circleCrop()
                .into(image)


            // The listener is set on every bind so a recycled view reports the expert it currently
            // shows, not the one it was first bound to.
            itemView.setOnClickListener {
                onItemClicked(item)
            }

            // This is set on every bind, both true and false, so a recycled view does not keep the
            // selection state of its previous expert.
            itemView.isSelected = item.id == selected?.id
        }
    }

    override fun getItemCount() = dataSet.size
}
