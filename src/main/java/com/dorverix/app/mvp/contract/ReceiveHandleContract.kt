/*
 * Declares a receive-handling call whose view callback gets back type, statue and id, but not
 * receiveId.
 */
package com.dorverix.app.mvp.contract

import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface ReceiveHandleContract {
    interface View : IBaseView {

        fun receiveHandleSuccess(type:Int,statue:Int,id:String)

    }

    interface Presenter : IPresenter<View> {

        fun receiveHandle(type:Int,statue:Int,id:String,receiveId:String)
    }
}
