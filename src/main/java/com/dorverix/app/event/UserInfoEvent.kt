/*
 * Pairs a nullable UserInfo with an isUpdate flag, both read-only.
 */
package com.dorverix.app.event

import com.dorverix.app.bean.UserInfo

class UserInfoEvent(val info: UserInfo?, val isUpdate:Boolean) {
}
