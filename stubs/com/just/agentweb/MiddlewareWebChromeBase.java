// Stand-in for AgentWeb 4.x MiddlewareWebChromeBase: a chrome-client middleware; unhandled callbacks go on to the next client.
package com.just.agentweb;

public class MiddlewareWebChromeBase extends WebChromeClientDelegate {
}
