/*
 * A RecyclerView adapter that owns a list of items and inflates every row from one layout.
 * Subclasses only bind an item to its holder, and setItems replaces the whole list and redraws.
 */
package com.sdk.getidlib.ui.common.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of T, each row inflated from layoutRes.
 */
abstract class BaseAdapter<T>(private val layoutRes: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<T>()

    /**
     * Returns the live list itself. Changes made through it are not announced to the RecyclerView.
     */
    fun getItemList(): MutableList<T> = items

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        // Redraws every row, since no finer change is reported.
        notifyDataSetChanged()
    }

    /**
     * Called with the item already looked up by position.
     */
    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, items[position])

    override fun getItemCount() = items.size
}
