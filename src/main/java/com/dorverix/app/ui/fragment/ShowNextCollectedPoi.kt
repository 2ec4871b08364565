/*
 * Each call reveals the next item of the fragment's fetched list. It appends the item to the
 * collected list, refreshes the count and per-source labels, and moves the matching map to it.
 * After the last fetched item it stops the timer and asks the next source that still has data for
 * another page.
 */
package com.dorverix.app.ui.fragment

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.base.library.expansion.setColorText
import com.dorverix.app.R

internal class ShowNextCollectedPoi(val owner: CollectTimerTask) : Runnable {

    override fun run() {
        val f = owner.fragment
        // yiDongindex points at the next item to show and only grows; once it reaches the list
        // size, every further call just calls endData.
        if (f.yiDongindex < f.list.size) {
            Log.e("测试", "list=" + f.list.size)
            val info = f.list[f.yiDongindex]
            f.caijilist.add(info)
            f.adapter.addNotify(info, 0)     //通知添加数据
            f.adapter.notifyItemChanged(f.caijilist.size - 1)
            f.view!!.findViewById<TextView>(R.id.tvNum).setColorText("共采集" + f.caijilist.size + "条",
                    f.caijilist.size.toString(), ContextCompat.getColor(f.hostUI!!, R.color.c_fc9e37))
            f.view!!.findViewById<TextView>(R.id.tvTip).text =
                    info.name + "-" + info.phoneNum
            val btn: TextView = f.view!!.findViewById(R.id.btnCaiJI)
            if (btn.isSelected) {
                f.view!!.findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
            }
            // The per-source counts are recomputed over the whole collected list on every call
            // rather than kept as running totals.
            f.view!!.findViewById<TextView>(R.id.btnGaoDe).text = "高德(${f.caijilist.count { it.uid == "0" }})"
            f.view!!.findViewById<TextView>(R.id.btnBaiDu).text = "百度(${f.caijilist.count { it.uid == "1" }})"
            f.view!!.findViewById<TextView>(R.id.btnTengxun).text = "腾讯(${f.caijilist.count { it.uid == "2" }})"
            //uid标记数据来源：0高德，1百度，其余腾讯
            when (info.uid) {
                "1" -> {
                    f.mapMoveToLocation(info.location)
                }
                "0" -> {
                    f.gaoDemapMoveToLocation(com.amap.api.maps.model.LatLng(info.location.latitude, info.location.longitude))
                }
                else -> {
                    f.tencentMapMoveToLocation(com.tencent.tencentmap.mapsdk.maps.model.LatLng(info.location.latitude, info.location.longitude))
                }
            }
            if (!f.hasData && !f.hasDataBaidu && !f.hasDataTen) {
                f.endData()
            }
            // With three fetched items, index 2 is the last one. The timer is dropped, page
            // advances, and the first source whose flag is set is searched, in the order
            // searchGaoData, searchBaiDuData, searchTencentData.
            if (f.yiDongindex == f.list.size - 1) {
                f.timer?.cancel()
                f.timer = null
                f.page++
                if (f.hasData) {
                    f.searchGaoData()
                } else if (f.hasDataBaidu) {
                    f.searchBaiDuData()
                } else if (f.hasDataTen) {
                    f.searchTencentData()
                }
            }
            f.yiDongindex++
        } else {
            f.endData()
        }
    }
}
