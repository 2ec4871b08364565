// Stand-in for AgentWeb (not served): a thin wrapper over android.webkit.WebView put into the
// given parent, with its clients, JavaScript objects, loading and back navigation.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AgentWeb {
    private final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(Builder b) {
        webView = new WebView(b.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(b.chromeClient != null ? b.chromeClient : new WebChromeClient());
        webView.setWebViewClient(b.viewClient != null ? b.viewClient : new WebViewClient());
        b.parent.addView(webView, b.layoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, o) -> webView.addJavascriptInterface(o, name);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void loadData(String data, String mimeType, String encoding) {
                webView.loadData(data, mimeType, encoding);
            }
        };
    }

    public interface JsInterfaceHolder {
        void addJavaObject(String name, Object o);
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface UrlLoader {
        void loadUrl(String url);

        void loadData(String data, String mimeType, String encoding);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebChromeClient chromeClient;
        private WebViewClient viewClient;
        private AgentWeb agentWeb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return this;
        }

        /**
         * Adds nothing here, unlike AgentWeb, which shows a loading progress bar.
         */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            viewClient = client;
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb get() {
            if (agentWeb == null) agentWeb = new AgentWeb(this);
            return agentWeb;
        }
    }
}
