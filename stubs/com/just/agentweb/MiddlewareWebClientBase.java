// Stand-in for AgentWeb 4.x MiddlewareWebClientBase: a page-client middleware; unhandled callbacks go on to the next client.
package com.just.agentweb;

public class MiddlewareWebClientBase extends WebViewClientDelegate {
}
