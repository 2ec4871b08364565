/*
 * Stateless factory that builds a new GetTreeListPresenter every time it is invoked.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetTreeListPresenter

object TreeListPresenterFactory : () -> GetTreeListPresenter {
    override fun invoke(): GetTreeListPresenter = GetTreeListPresenter()
}
