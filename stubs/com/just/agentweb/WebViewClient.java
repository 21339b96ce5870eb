// Stand-in for AgentWeb 4.x WebViewClient: the page client a caller gives AgentWeb.
package com.just.agentweb;

public class WebViewClient extends WebViewClientDelegate {
}
