/*
 * Declares the contract between a location screen and its presenter: the presenter starts and
 * stops location requests, and the view receives each outcome through one callback.
 */
package com.amap

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * <p/>
 * 地图定位
 */
interface LocationContract {

    interface View : IBaseView {

        /**
         * 定位结果
         */
        fun onLocation(isSuccess: Boolean, message: String?, location: AMapLocation)

    }

    interface Presenter : IPresenter<View> {

        fun start(context: Context, dialog: Boolean = false)
        /**
         * Variant taking caller-built options instead of the presenter's default one-shot setup.
         */
        fun start(context: Context, options: AMapLocationClientOption, dialog: Boolean = false)
        fun stop()
    }

}
