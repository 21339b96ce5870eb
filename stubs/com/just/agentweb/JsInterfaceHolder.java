// Stand-in for AgentWeb 4.x JsInterfaceHolder: puts Java objects into the page's JavaScript.
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
