/*
 * Click handler that shows the fragment's export dialog, creating it on first use with an
 * ExportChoiceAction. It returns early when companyInfo is set and yanCompanyInfo returns true.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import com.dorverix.app.ui.dialog.YiJianDaoChuDialog

internal class ShowExportDialogAction(val fragment: SearchKeYuanFm) : (View) -> Unit {
    val outer get() = fragment

    override fun invoke(p1: View) {
        if ((fragment.companyInfo != null) && fragment.yanCompanyInfo(fragment.companyInfo!!)) return
        if (fragment.yiJianDaoChuDialog == null) {
            fragment.yiJianDaoChuDialog = YiJianDaoChuDialog(fragment.hostUI!!, ExportChoiceAction(this))
        }
        fragment.yiJianDaoChuDialog!!.show()
    }

}
