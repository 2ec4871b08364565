/*
 * Empty subclass, so all behaviour comes from the imported WXCallbackActivity.
 */
package com.dorverix.app.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {

}
