/*
 * Stateless factory creating a fresh GetFollowListPresenter on every invocation, with no caching.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetFollowListPresenter

object FollowListPresenterFactory : () -> GetFollowListPresenter {
    override fun invoke(): GetFollowListPresenter = GetFollowListPresenter()
}
