// Stand-in for AgentWeb 4.x PermissionInterceptor: may refuse a permission a page asks for.
package com.just.agentweb;

public interface PermissionInterceptor {
    /**
     * Return true to refuse the permissions to the page at url.
     */
    boolean intercept(String url, String[] permissions, String action);
}
