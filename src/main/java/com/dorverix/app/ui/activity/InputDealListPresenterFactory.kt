/*
 * Each invocation constructs a separate GetInputDealListPresenter; the singleton object itself
 * holds no state or cached instance.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetInputDealListPresenter

/**
 * CustomerDetailsUI 的 presenter 工厂对象。
 */
object InputDealListPresenterFactory : () -> GetInputDealListPresenter {
    override fun invoke(): GetInputDealListPresenter = GetInputDealListPresenter()
}
