/*
 * DiffUtil callback: items are the same when they share one content object, and contents are the
 * same when those contents are equal.
 */
package com.belretec.messenger.support

import androidx.recyclerview.widget.DiffUtil

internal class ItemDiffCallback<T> : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Both casts throw if a list holds anything other than BindableItem.
        return (oldItem as BindableItem).content === (newItem as BindableItem).content
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as BindableItem).content == (newItem as BindableItem).content
    }
}
