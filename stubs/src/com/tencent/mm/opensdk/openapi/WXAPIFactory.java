// Stand-in for the WeChat OpenSDK (a host service). WeChat counts as installed; every request
// sent is kept in SENT_REQUESTS (nothing leaves the device). handleIntent reads an answer put into
// the intent as extras EXTRA_COMMAND (ConstantsAPI type), EXTRA_ERR_CODE, EXTRA_ERR_STR and, for
// sign-in, EXTRA_AUTH_CODE, and hands it to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    public static final List<BaseReq> SENT_REQUESTS = Collections.synchronizedList(new ArrayList<>());
    public static final String EXTRA_COMMAND = "stub.wx.command";
    public static final String EXTRA_ERR_CODE = "stub.wx.errCode";
    public static final String EXTRA_ERR_STR = "stub.wx.errStr";
    public static final String EXTRA_AUTH_CODE = "stub.wx.authCode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature, context and appId are ignored in this stub.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // There is no argument check here, unlike the SDK, whose sendReq returns false for
                // a request failing checkArgs.
                SENT_REQUESTS.add(req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND)) return false;
                BaseResp resp;
                int command = intent.getIntExtra(EXTRA_COMMAND, 0);
                if (command == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    resp = auth;
                } else if (command == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    resp = new PayResp();
                } else {
                    // Share answers and other kinds are dropped here; the SDK hands them to the
                    // handler.
                    return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
