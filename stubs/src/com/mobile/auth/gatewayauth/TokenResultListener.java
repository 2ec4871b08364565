// Stand-in for the carrier one-click login SDK (a sign-in service): the token answer (JSON).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
