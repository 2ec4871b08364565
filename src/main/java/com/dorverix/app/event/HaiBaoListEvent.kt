/*
 * Wraps a nullable mutable list of ListIndexArticles; Java serialization of it succeeds only if
 * every element is serializable too.
 */
package com.dorverix.app.event

import com.dorverix.app.bean.ListIndexArticles

import java.io.Serializable

class HaiBaoListEvent(var list: MutableList<ListIndexArticles>?):Serializable {
}
