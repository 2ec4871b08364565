// Stand-in for the carrier one-click login SDK (a sign-in service): the login page's looks; there
// is no login page, so nothing is kept.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    public static class Builder {
        public Builder setStatusBarColor(int c) { return this; }
        public Builder setLightColor(boolean b) { return this; }
        public Builder setNavReturnImgWidth(int w) { return this; }
        public Builder setNavColor(int c) { return this; }
        public Builder setNavText(String s) { return this; }
        public Builder setNavTextColor(int c) { return this; }
        public Builder setLogoImgPath(String s) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setLogBtnBackgroundPath(String s) { return this; }
        public Builder setLogBtnHeight(int h) { return this; }
        public Builder setLogBtnText(String s) { return this; }
        public Builder setLogBtnTextColor(int c) { return this; }
        public Builder setNumberColor(int c) { return this; }
        public Builder setNumberSize(int s) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
