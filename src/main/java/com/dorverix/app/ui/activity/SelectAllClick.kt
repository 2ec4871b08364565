/*
 * Toggles one Adapter1 item's Boolean extras as a single choice, then resets the check-all button
 * and the count and shows the list loading.
 */
package com.dorverix.app.ui.activity

import android.view.View
import android.widget.TextView
import com.base.library.bean.KeyValue
import com.dorverix.app.R
import com.shihang.pulltorefresh.PullRecyclerView

internal class SelectAllClick(private val adapter: RecordDetailsUI.Adapter1, private val bean: KeyValue) : (View) -> Unit {

    override fun invoke(it: View) {
        // extras must be a Boolean or the cast throws; selecting an item clears every other item
        // first, so only this item stays true.
        if(bean.extras as Boolean){
            bean.extras=false;
        }else{
            adapter.getDatas()?.forEach { d ->
                d.extras=false
            }
            bean.extras=true;
        }
        adapter.notifyDataSetChanged()
        val btnChekAll = adapter.activity.findViewById<TextView>(R.id.btnChekAll)
        btnChekAll.isSelected=false;
        val tvNum = adapter.activity.findViewById< TextView>(R.id.tvNum);
        tvNum.text="已选0";
        adapter.activity.findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)

    }
}
