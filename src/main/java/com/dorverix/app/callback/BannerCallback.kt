/*
 * Two click handlers that a banner host must implement.
 */
package com.dorverix.app.callback

interface BannerCallback {
    fun elemeClick()
    fun inviteFriendClick()
}
