// Stand-in for Tencent IM's UI kit (a host service): there is no IM server; login succeeds.
package com.tencent.qcloud.tim.uikit;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {
    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        callback.onSuccess(null);
    }
}
