/*
 * Contract for creating a scene card from JsonObject parameters, with a success callback on the
 * view.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface CreateCardContract {
    interface View : IBaseView {
        //创建场景卡片成功
        fun createCardSuccess()
    }

    interface Presenter : IPresenter<View> {
        //创建场景卡片
        fun createCard(params: JsonObject, isEdit: Boolean = false, close: Boolean = true)
    }
}
