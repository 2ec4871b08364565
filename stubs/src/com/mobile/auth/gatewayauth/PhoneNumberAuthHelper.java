// Stand-in for the carrier one-click login SDK (a sign-in service). The environment always counts
// as available. getLoginToken answers, on the main looper, {"code":"600000","token":"onekey:<phone>"}
// for the phone in system property stub.onekey.phone (the backend replacement turns that token
// back into the phone), or onTokenFailed {"code":"600011"} when the property is unset.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonObject;

public class PhoneNumberAuthHelper {
    private static final PhoneNumberAuthHelper INSTANCE = new PhoneNumberAuthHelper();
    private TokenResultListener listener;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener tokenListener) {
        INSTANCE.listener = tokenListener;
        return INSTANCE;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener tokenListener) {
        listener = tokenListener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public boolean checkEnvAvailable() {
        return true;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        new Handler(Looper.getMainLooper()).post(() -> preLoginListener.onTokenSuccess("stub"));
    }

    public void getLoginToken(Context context, int timeout) {
        String phone = System.getProperty("stub.onekey.phone", "");
        TokenResultListener l = listener;
        JsonObject ret = new JsonObject();
        if (phone.isEmpty()) {
            ret.addProperty("code", "600011");
            ret.addProperty("msg", "no carrier number");
        } else {
            ret.addProperty("code", "600000");
            ret.addProperty("msg", "success");
            ret.addProperty("token", "onekey:" + phone);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            if (phone.isEmpty()) l.onTokenFailed(ret.toString());
            else l.onTokenSuccess(ret.toString());
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
