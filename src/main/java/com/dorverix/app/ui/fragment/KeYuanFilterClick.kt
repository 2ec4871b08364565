/*
 * Click handler for the filter button that builds the filter dialog once, keeps it on the fragment
 * and shows it on every click. The dialog's data is a fixed two-level tree of two groups, each
 * with three options whose lableId values are 1 to 3. On a selection, the handler rewrites
 * followState and timeState in the fragment's params. It then marks btn2 selected when anything
 * was chosen and starts the pull view's loading.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.library.toList
import com.dorverix.app.R
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.ui.dialog.KeyuanSaiXuanLableDialog
import com.shihang.pulltorefresh.PullRecyclerView

internal class KeYuanFilterClick(
    private val fragment: AppKeYuanYiLingQuXiu
) : (View) -> Unit {

    override fun invoke(it: View) {
        // The tree and callback are built only on the first click, and later clicks reuse the same
        // dialog object.
        if (null == fragment.keyuanSaiXuanLableDialog) {
            var bean = TreeBean()

            var tree = TreeBean.Tree()
            tree.lableId = "genjing"
            tree.lableName = "跟进状态"

            var tree1 = TreeBean.Tree()
            // Only the first group's options get a companyId, equal to their group's lableId.
            tree1.companyId = "genjing"
            tree1.lableId = "1"
            tree1.lableName = "未跟进"

            var tree2 = TreeBean.Tree()
            tree2.companyId = "genjing"
            tree2.lableId = "2"
            tree2.lableName = "已跟进"

            var tree3 = TreeBean.Tree()
            tree3.companyId = "genjing"
            tree3.lableId = "3"
            tree3.lableName = "已失效"

            tree.lableResponses?.add(tree1)
            tree.lableResponses?.add(tree2)
            tree.lableResponses?.add(tree3)

            var tree4 = TreeBean.Tree()
            tree4.lableId = "time"
            tree4.lableName = "领取时间"

            var tree5 = TreeBean.Tree()
            tree5.lableId = "1"
            tree5.lableName = "昨天"

            var tree6 = TreeBean.Tree()
            tree6.lableId = "2"
            tree6.lableName = "今天"

            var tree7 = TreeBean.Tree()
            tree7.lableId = "3"
            tree7.lableName = "近7天"


            tree4.lableResponses?.add(tree5)
            tree4.lableResponses?.add(tree6)
            tree4.lableResponses?.add(tree7)

            bean.data?.add(tree)
            bean.data?.add(tree4)
            fragment.keyuanSaiXuanLableDialog = KeyuanSaiXuanLableDialog(fragment.hostUI!!, bean) { ids, name ->
                val lists = ids.toList()
                val names = name.toList()
                // Ids and names are paired by index, and names must be at least as long as ids. A
                // later id for the same key overwrites an earlier one. Both keys are cleared before
                // the selection is applied, so a key from a group with no choice is not kept.
                fragment.params.remove("followState")
                fragment.params.remove("timeState")
                lists?.forEachIndexed { index, id ->
                    if (names!![index].contains("跟进") || names[index].contains("失效")) {
                        fragment.params.addProperty("followState", id)
                    } else {
                        fragment.params.addProperty("timeState", id)
                    }
                }
                // This checks the raw ids string, so it is false only when the dialog returned an
                // empty string.
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.btn2).isSelected = ids.isNotEmpty()
                fragment.view!!
                    .findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
            }
        }
        fragment.keyuanSaiXuanLableDialog?.show()
    }
}
