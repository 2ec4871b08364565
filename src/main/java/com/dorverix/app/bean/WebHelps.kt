/*
 * Question and answer pair, with an id, held in the ask and answer strings.
 */
package com.dorverix.app.bean

class WebHelps {
    var id: String? = null
    var ask: String? = null
    var answer: String? = null
}
