/*
 * Plain RecyclerView view holder that only stores the given item view.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
