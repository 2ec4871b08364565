// Stand-in for JPush (push, a host service): no push connection; the registration id is a fixed
// local one (system property stub.jpush.id overrides it).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return System.getProperty("stub.jpush.id", "stub-jpush-0001");
    }
}
