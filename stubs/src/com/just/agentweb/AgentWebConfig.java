// Stand-in for AgentWeb (not served): cookies through android.webkit.CookieManager.
package com.just.agentweb;

import android.webkit.CookieManager;

public class AgentWebConfig {
    public static boolean DEBUG = false;

    public static String getCookiesByUrl(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public static void syncCookie(String url, String cookies) {
        if (cookies == null) return;
        for (String cookie : cookies.split(";")) CookieManager.getInstance().setCookie(url, cookie.trim());
        CookieManager.getInstance().flush();
    }
}
