/*
 * Card entry whose cardId is an Int defaulting to 0, where other beans keep cardId as a string.
 */
package com.dorverix.app.bean

class SeeCardList {
    var name: String? = null
    var companyName: String? = null
    var logo: String? = null
    var cardId: Int = 0
    var xcxCardOrgId: String? = null
    var xcxCardUrl: String? = null
}
