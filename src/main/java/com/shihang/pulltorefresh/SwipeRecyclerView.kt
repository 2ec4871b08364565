/*
 * Wraps the adapter it is given in an inner adapter that puts header views before and footer views
 * after its rows, shifting each position that adapter reports by the header count. The wrapper
 * passes on the inner adapter's change notices only while the view is attached: it starts
 * listening on attach, or when set while attached, and stops on detach or when replaced. Each time
 * it starts, it asks for a full rebind, since changes made meanwhile were not passed on.
 */
package com.shihang.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that shows header views above and footer views below its adapter's rows. The
 * adapter it is given is wrapped, so the rows keep their own positions.
 */
class SwipeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()
    private var wrapper: Wrapper? = null

    fun addHeaderView(view: View) {
        headers.add(view)
        // Headers take positions 0 to size-1, so the new one is at size-1; with no adapter yet,
        // getItemCount counts it once one is set.
        wrapper?.notifyItemInserted(headers.size - 1)
    }

    fun addFooterView(view: View) {
        footers.add(view)
        // Footers come last, so after the add the new footer is at itemCount-1.
        wrapper?.run { notifyItemInserted(itemCount - 1) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun setAdapter(adapter: Adapter<*>?) {
        // Stops the old wrapper listening to its inner adapter before it is dropped.
        wrapper?.listen(false)
        wrapper = (adapter as Adapter<ViewHolder>?)?.let { Wrapper(it) }
        super.setAdapter(wrapper)
        // Listens now only if already attached; otherwise onAttachedToWindow starts it.
        wrapper?.listen(isAttachedToWindow)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        wrapper?.listen(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        wrapper?.listen(false)
    }

    private inner class Wrapper(val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {
        private var listening = false

        private val observer = object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                // Inner row n is wrapper position n + headers.size: with 2 headers, a change at
                // inner row 3 is reported at 5.
                override fun onItemRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start + headers.size, count)
                override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) =
                    notifyItemRangeChanged(start + headers.size, count, payload)
                override fun onItemRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start + headers.size, count)
                override fun onItemRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(start + headers.size, count)
                // A move is not shifted but reported as a full change.
                override fun onItemRangeMoved(from: Int, to: Int, count: Int) = notifyDataSetChanged()
        }

        fun listen(on: Boolean) {
            // Keeps the observer from being registered twice or unregistered when not registered.
            if (on == listening) return
            listening = on
            if (on) {
                inner.registerAdapterDataObserver(observer)
                notifyDataSetChanged()
            } else {
                inner.unregisterAdapterDataObserver(observer)
            }
        }

        override fun getItemCount() = headers.size + inner.itemCount + footers.size

        override fun getItemViewType(position: Int): Int {
            val row = position - headers.size
            return when {
                // A header or footer type is its base plus its index, which onCreateViewHolder
                // uses to find the view, so inner view types must stay below HEADER.
                row < 0 -> HEADER + position
                // With 1 header and 3 rows, position 4 gives row 3, which is inner.itemCount, so
                // the type is FOOTER + 0, the first footer.
                row >= inner.itemCount -> FOOTER + row - inner.itemCount
                else -> inner.getItemViewType(row)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when {
            // FOOTER is tested first because it is above HEADER, so footer types also pass the
            // HEADER test.
            viewType >= FOOTER -> object : ViewHolder(footers[viewType - FOOTER]) {}
            viewType >= HEADER -> object : ViewHolder(headers[viewType - HEADER]) {}
            else -> inner.onCreateViewHolder(parent, viewType)
        }

        /**
         * Goes through the payload version with an empty list, so header and footer rows are
         * skipped in one place.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) = onBindViewHolder(holder, position, mutableListOf())

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            val row = position - headers.size
            // Header and footer rows get no bind; their views show as they were added.
            if (row >= 0 && row < inner.itemCount) inner.onBindViewHolder(holder, row, payloads)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = inner.onAttachedToRecyclerView(recyclerView)

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = inner.onDetachedFromRecyclerView(recyclerView)
    }

    private companion object {
        const val HEADER = 0x40000000
        const val FOOTER = 0x50000000
    }
}
