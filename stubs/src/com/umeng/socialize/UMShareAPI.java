// Stand-in for Umeng share (a host service), used as the WeChat sign-in: getPlatformInfo answers,
// on the main looper, with the user the system properties stub.wechat.<key> name (keys openid,
// unionid, name, gender, province, city, country, iconurl, accessToken; openid and unionid have
// fixed test defaults).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        for (String key : new String[]{"openid", "unionid", "name", "gender", "province", "city", "country", "iconurl", "accessToken"}) {
            String def = key.equals("openid") ? "stub-openid-0001" : key.equals("unionid") ? "stub-unionid-0001" : "";
            data.put(key, System.getProperty("stub.wechat." + key, def));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, 2, data);
        });
    }
}
