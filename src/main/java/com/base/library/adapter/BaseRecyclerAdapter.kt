package com.base.library.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over [datas]; subclasses make the holders and bind one item at a time.
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<RecyclerHolder>() {

    @JvmField
    var datas: MutableList<T>? = ArrayList()

    fun getDatas(): MutableList<T>? = datas

    /**
     * Replaces the items with a copy of [resetBeans] (none when null).
     */
    open fun resetNotify(resetBeans: List<T>?) {
        datas = ArrayList<T>().apply { if (resetBeans != null) addAll(resetBeans) }
        notifyDataSetChanged()
    }

    /**
     * Appends a page of items.
     */
    fun addNotify(addBeans: List<T>?) {
        if (addBeans.isNullOrEmpty()) return
        (datas ?: ArrayList<T>().also { datas = it }).addAll(addBeans)
        notifyDataSetChanged()
    }

    fun addNotify(bean: T, position: Int) {
        (datas ?: ArrayList<T>().also { datas = it }).add(position, bean)
        notifyDataSetChanged()
    }

    /**
     * Removes one item with the list's remove animation.
     */
    fun removeAnim(position: Int) {
        val list = datas ?: return
        if (position !in list.indices) return
        list.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount - position)
    }

    fun getItem(position: Int): T? = datas?.getOrNull(position)

    override fun getItemCount(): Int = datas?.size ?: 0

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        onBindViewHolder(holder, getItem(position) as T)
    }

    open fun onBindViewHolder(holder: RecyclerHolder, bean: T) {
    }
}
