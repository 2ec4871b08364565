/*
 * Builds a map keyword-search parameter from a keyword and a region.
 */
package com.dorverix.app.ui.activity

import com.tencent.lbssearch.`object`.param.SearchParam

/**
 * 腾讯地图关键字搜索参数
 */
class JingZhunKeYuanJavaUI {
    fun getSearchParam(keyword: String, region: SearchParam.Region): SearchParam {
        return SearchParam(keyword, region)
    }
}
