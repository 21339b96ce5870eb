// Stand-in for AgentWeb 4.x PreAgentWeb: the built AgentWeb before its first page is loaded.
package com.just.agentweb;

public class PreAgentWeb {
    public final AgentWeb mAgentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.mAgentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        mAgentWeb.ready();
        return this;
    }

    public AgentWeb go(String url) {
        return mAgentWeb.go(url);
    }
}
