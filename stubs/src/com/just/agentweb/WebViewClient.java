// Stand-in for AgentWeb (not served): its web view client.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
