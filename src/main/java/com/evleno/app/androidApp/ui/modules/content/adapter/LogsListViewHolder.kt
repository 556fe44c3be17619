/*
 * Shows the date and time of one log entry whose string is parsed as an ISO timestamp, with
 * patterns read from shared string resources and applied in the device's default locale.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogsListViewHolder(
    view: View,
    val onItemClicked: (id: String) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val dateTextView: AppCompatTextView = view.findViewById(R.id.tv_date)
    private val timeTextview: AppCompatTextView = view.findViewById(R.id.tv_time)

    fun bind(
        log: String
    ) {

        // The raw string is shown first, so the row still has text if parsing returns null. It is
        // replaced by the formatted date only when parsing succeeds, and only then is the time
        // written.
        dateTextView.text = log

        val timeFormat = SimpleDateFormat(Platform().getString(SharedRes.strings.exercise_history_time_format), Locale.getDefault())
        val dateFormat = SimpleDateFormat(Platform().getString(SharedRes.strings.exercise_history_date_format), Locale.getDefault())

        Platform().fromISOString(log)?.let {
            dateTextView.text = dateFormat.format(Date(it))
            timeTextview.text = timeFormat.format(Date(it))
        }

        itemView.setOnClickListener {
            onItemClicked(log)
        }
    }
}
