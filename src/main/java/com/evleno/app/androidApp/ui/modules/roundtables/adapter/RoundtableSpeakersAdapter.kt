/*
 * Feeds a RecyclerView with roundtable speaker rows. The adapter holds the current speaker list,
 * inflates one holder per row, and on bind hands the speaker at that position to the holder. The
 * holder loads the picture cropped to a circle and fills in the name and qualifications text.
 * updateExpertList replaces the whole list at once.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.roundtables.RoundtableSpeaker

class RoundtableSpeakersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var roundtableSpeakers: List<RoundtableSpeaker> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_roundtable_speaker, parent, false)

        return RoundtableSpeakerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // getOrNull and the safe cast together mean a stale position or a holder of another type
        // binds nothing instead of throwing.
        roundtableSpeakers.getOrNull(position)?.let { expert ->
            (holder as? RoundtableSpeakerViewHolder)?.bind(expert)
        }
    }

    fun updateExpertList(newRoundtableExpertList: List<RoundtableSpeaker>) {

        this.roundtableSpeakers = newRoundtableExpertList
        // Redraws every row, because no per-item difference is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        return roundtableSpeakers.size
    }

    class RoundtableSpeakerViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up on first use and then cached, so findViewById runs once per holder rather than
         * on every bind.
         */
        private val expertImageView: AppCompatImageView by lazy {
            view.findViewById(R.id.iv_image)
        }

        private val expertNameTextView: AppCompatTextView by lazy {
            view.findViewById(R.id.tv_title)
        }

        private val expertBioTextView: AppCompatTextView by lazy {
            view.findViewById(R.id.tv_subtitle)
        }

        fun bind(roundtable: RoundtableSpeaker) {

            Glide.with(itemView.context)
                .load(roundtable.picture)
                .circleCrop()
                .into(expertImageView)

            expertNameTextView.text = roundtable.name
            expertBioTextView.text = roundtable.qualifications
        }
    }
}
