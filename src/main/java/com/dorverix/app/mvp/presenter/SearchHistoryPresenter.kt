/*
 * Keeps search history as one preference string under the key "History", with the newest entry
 * first and at most 20 entries. Every add or clear writes the preference and posts a
 * HistoryChangEvent on EventBus.
 */
package com.dorverix.app.mvp.presenter

import android.content.Context

import com.base.library.split
import com.base.library.toList
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.event.HistoryChangEvent
import com.dorverix.app.mvp.contract.SearchHistoryContract
import com.telbelix.base.BasePresenter

import org.greenrobot.eventbus.EventBus

class SearchHistoryPresenter : BasePresenter<SearchHistoryContract.View>(), SearchHistoryContract.Presenter {

    /**
     * Null until history has been loaded or added, and reset to null by clearHistory.
     */
    private var historyList: MutableList<String>? = null

    override fun loadHistory(context: Context) {
        mRootView?.run {
            val his = PreferenceUtils.getPrefString(context, "History", null)
            historyList = his.toList()
            bindHistory(historyList)
        }
    }

    override fun addHistory(context: Context, history: String, isInit: Boolean) {
        // When isInit is true, the preference is not read again and the list already in memory is
        // changed.
        if (!isInit){
            val myHis = PreferenceUtils.getPrefString(context, "History", null)
            historyList = myHis.toList()
        }
        if (historyList.isNullOrEmpty()){
            historyList = mutableListOf(history)
        }else{
            historyList!!.run {
                // A repeated search is removed from its old spot and then re-added at index 0.
                if (contains(history)){
                    remove(history)
                }
                // keep at most 20 entries including the new one
                for (i in (size-1) downTo 19){
                    // With 25 entries this removes indices 24 down to 19, leaving 19, and the
                    // insert below makes 20. At 19 or fewer entries the range is empty.
                    removeAt(i)
                }
                add(0,history)
            }
        }
        PreferenceUtils.setPrefString(context, "History", historyList.split())
        EventBus.getDefault().post(HistoryChangEvent())
    }

    override fun clearHistory(context: Context) {
        historyList = null
        PreferenceUtils.setPrefString(context, "History", null)
        EventBus.getDefault().post(HistoryChangEvent())
        // The view is given null, not an empty list, after clearing.
        mRootView?.bindHistory(historyList)
    }
}
