/*
 * Pairs a presenter that requests STS tokens or upload info with a view whose token callback does
 * nothing by default.
 */
package com.aliyun.mvp.contract

import com.dorverix.app.bean.OSSToken
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface StsTokenContract {

    interface Presenter : IPresenter<View> {
        fun getStsToken()

        fun getStsUpLoadInfo()
    }

    interface View : IBaseView {
        fun refreshStsToken(token: OSSToken) {}
    }
}
