/*
 * A column tree: each node holds a code, a name, optional child columns and its loaded items.
 */
package com.dorverix.app.bean

class ArticleColumn {
    var code: String? = null
    var name: String? = null
    var children: MutableList<ArticleColumn>? = null

    //该栏目已加载的素材
    var datas: List<ListIndexArticles>? = null
}
