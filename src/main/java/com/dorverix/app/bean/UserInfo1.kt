package com.dorverix.app.bean

class UserInfo1 {
    /**
     * This stays false unless it is explicitly assigned.
     */
    var data: Boolean = false
}
