package com.nd.pptshell.ai.speech;

/** The keys an engine presents to its vendor's service. */
public class EngineConfig {
    public String appKey;
    public String secretKey;
}
