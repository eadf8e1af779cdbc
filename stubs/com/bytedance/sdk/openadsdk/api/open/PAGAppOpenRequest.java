/*
 * Stand-in for the Pangle ad SDK's app-open ad request (an ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.api.open;

public final class PAGAppOpenRequest {
    private int timeout;

    public void setTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
    }
}
