package com.dorverix.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.amap.LocationPresenter
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.setColorText
import com.base.library.showToast
import com.bigkoo.pickerview.view.OptionsPickerView
import com.dorverix.app.R
import com.dorverix.app.bean.City
import com.dorverix.app.factory.PickerFactory
import java.util.Timer
import java.util.TimerTask

/**
 * Description: <精准客源UI><br>
 */
class JingZhunKeYuanUI : AppCompatActivity() {
    var timer: Timer? = null
    var successDialog: MessageDialog? = null
    var finshDialog: MessageDialog? = null
    var areaPicker: OptionsPickerView<*>? = null

    var cityData: String? = null
    var provinceData: String? = null
    var areaData: String? = null


    /**
     * Each call returns a new LocationPresenter.
     */
    object LocationPresenterFactory: () -> LocationPresenter{
        override fun invoke(): LocationPresenter {
            return LocationPresenter()
        }
    }


    inner class LoadAreaFunction : (List<City>) -> Unit {
        override fun invoke(p1: List<City>) {
            areaPicker = PickerFactory.getAreaPicker(this@JingZhunKeYuanUI, p1, AreaSelectListener(), 3, Color.parseColor("#108BFF"), "地区选择")
            areaPicker!!.show()
        }

        internal inner class AreaSelectListener : PickerFactory.DataSelect<City> {
            override fun choose(province: City, city: City?, area: City?) {

                // The label shows the deepest level chosen: area, then city, then province.
                val textStr = if (city == null) String.format(province.areaName ?: "") else if (area == null) String.format(city.areaName ?: "") else String.format(area.areaName ?: "")
                findViewById<TextView>(R.id.btnCity).text = textStr

                // Levels that were not chosen are stored as empty strings, never null.
                cityData = city?.areaName ?: ""
                provinceData = province.areaName ?: ""
                areaData = area?.areaName ?: ""
            }
        }

    }


    inner class StartTimerTask : TimerTask() {
        override fun run() {
            // TimerTask runs on the Timer's background thread, so every view and adapter update is
            // posted to the main thread.
            runOnUiThread(TimerTick())
        }


        internal inner class TimerTick : Runnable {
            override fun run() {
                // yiDongindex walks the current page one item per tick; once it passes the end,
                // collection stops.
                if (yiDongindex < list.size) {
                    Log.e("测试", "list=" + list.size)
                    val result = list[yiDongindex]
                    caijilist.add(result)
                    adapter.addNotify(result, 0)
                    adapter.notifyItemChanged(caijilist.size - 1)
                    setColorText(findViewById<TextView>(R.id.tvNum), "共采集" + caijilist.size + "条", caijilist.size.toString(), ContextCompat.getColor(this@JingZhunKeYuanUI, R.color.c_fc9e37))
                    findViewById<TextView>(R.id.tvTip).text = result.name + "-" + result.phoneNum
                    findViewById<TextView>(R.id.tvTip).visibility = if (findViewById<TextView>(R.id.btnCaiJI).isSelected) View.VISIBLE else View.GONE
                    // Counts are grouped by uid: "0" is Gaode, "1" is Baidu, "2" is Tencent.
                    findViewById<TextView>(R.id.btnGaoDe).text = "高德(" + caijilist.filter { it.uid == "0" }.size + ')'
                    findViewById<TextView>(R.id.btnBaiDu).text = "百度(" + caijilist.filter { it.uid == "1" }.size + ')'
                    findViewById<TextView>(R.id.btnTengxun).text = "腾讯(" + caijilist.filter { it.uid == "2" }.size + ')'
                    // Any uid other than "0" or "1" moves the Tencent map.
                    when (result.uid) {
                        "0" -> gaoDemapMoveToLocation(com.amap.api.maps.model.LatLng(result.location.latitude, result.location.longitude))
                        "1" -> mapMoveToLocation(result.location)
                        else -> tencentMapMoveToLocation(com.tencent.tencentmap.mapsdk.maps.model.LatLng(result.location.latitude, result.location.longitude))
                    }

                    //各平台都没有更多数据，结束采集
                    if (!hasData && !hasDataBaidu && !hasDataTen) {
                        endData()
                    }

                    //每面滑动完成了
                    if (yiDongindex == list.size - 1) {

                        // The last item of this page has been shown. The timer is cancelled and
                        // cleared because a cancelled java.util.Timer cannot schedule new tasks.
                        // The next page is then requested from the first platform that still has
                        // data, in the order Gaode, Baidu, Tencent.
                        timer?.cancel()
                        timer = null

                        page++
                        when {
                            hasData -> searchGaoData()
                            hasDataBaidu -> searchBaiDuData()
                            hasDataTen -> searchTencentData()
                        }
                    }
                    // Incremented only after the last-item check, so that check compares the item
                    // just shown.
                    ++yiDongindex
                } else {
                    //1采集末页了
                    endData()
                }
            }

        }
    }


    internal inner class SearchClick : Function1<View, Unit> {
        override fun invoke(p1: View) {
            val text = findViewById<EditText>(R.id.etSearch).text
            if (text.isNullOrEmpty()) {
                showToast(this@JingZhunKeYuanUI, "请输入内容")
                return
            }
            // A selected btnCaiJI means collection is running, so a second press asks whether to
            // stop instead of restarting.
            if (findViewById<TextView>(R.id.btnCaiJI).isSelected) {
                // The dialog is built once and reused; its button texts are set after each show.
                if (finshDialog == null) {
                    finshDialog = MessageDialog(this@JingZhunKeYuanUI, findViewById<TextView>(R.id.tvTip))
                    finshDialog!!.setDialogTitle("停止采集确认")
                    finshDialog!!.setMessage("号码采集未完成，确认要停止吗")
                    finshDialog!!.setConfirmClick(StopConfirmClick())
                    finshDialog!!.setCancelClick(StopCancelClick())
                }
                finshDialog!!.show()
                finshDialog!!.setConfirmText("结束采集")
                finshDialog!!.setCancelText("继续采集")
            } else {
                findViewById<TextView>(R.id.btnCaiJI).isSelected = true
                // The text is read again here; it is already known to be non-empty.
                loadData(findViewById<EditText>(R.id.etSearch).text.toString())
            }
        }


        internal inner class StopConfirmClick : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<TextView>(R.id.btnCaiJI).isSelected = false
                findViewById<TextView>(R.id.btnCaiJI).text = "开始采集"
                findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                findViewById<TextView>(R.id.btnCaiJI).setBackgroundResource(R.drawable.shape_108bff_radius5)
                // The timer is cleared so the next start creates a new one.
                timer?.cancel()
                timer = null
                upData()

            }
        }

        internal inner class StopCancelClick : View.OnClickListener {
            /**
             * Leaves the timer running, so collection continues.
             */
            override fun onClick(view: View) {}
        }

    }


    private inner class EndDataRunnable : Runnable {
        override fun run() {
            findViewById<TextView>(R.id.btnCaiJI).isSelected = false
            findViewById<TextView>(R.id.btnCaiJI).text = "开始采集"
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            findViewById<TextView>(R.id.btnCaiJI).setBackgroundResource(R.drawable.shape_108bff_radius5)
            timer?.cancel()
            timer = null
            if (successDialog == null) {
                successDialog = MessageDialog(this@JingZhunKeYuanUI, findViewById<TextView>(R.id.tvTip))
                successDialog!!.setDialogTitle("采集完成")
                successDialog!!.setMessage("号码已采集完成，点击”查看采集“可以查看您刚刚采集的号码，并且支持号码导出")
                successDialog!!.setConfirmClick(EndDataConfirmClick())
                successDialog!!.setCancelClick(EndDataCancelClick())
            }
            successDialog!!.show()
            successDialog!!.setConfirmText("查看采集")
            successDialog!!.setCancelText("继续采集")

            upData()
        }

        private inner class EndDataConfirmClick : View.OnClickListener {
            override fun onClick(view: View) {
                // "查看采集" reuses whatever btnRead's click handler does.
                findViewById<TextView>(R.id.btnRead).callOnClick()
            }

        }
    }

    private class EndDataCancelClick : View.OnClickListener {
        override fun onClick(view: View) {}
    }

}
