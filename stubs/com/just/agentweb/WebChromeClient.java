// Stand-in for AgentWeb 4.x WebChromeClient: the chrome client a caller gives AgentWeb.
package com.just.agentweb;

public class WebChromeClient extends WebChromeClientDelegate {
}
