// Stand-in for Tencent IM (a host service): there is no IM server; login and storage succeed.
package com.tencent.imsdk;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void autoLogin(String identifier, TIMCallBack callBack) {
        callBack.onSuccess();
    }

    public void initStorage(String identifier, TIMCallBack callBack) {
        callBack.onSuccess();
    }
}
