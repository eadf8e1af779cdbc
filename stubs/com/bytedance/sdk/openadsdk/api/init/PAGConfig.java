/*
 * Stand-in for the Pangle ad SDK's init settings (an ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.api.init;

/**
 * Builds an immutable set of ad SDK init settings through its Builder; this stub exposes only the
 * app id and keeps logging, multi-process, child-directed and GDPR values unread, whereas the SDK
 * applies them when it initialises.
 */
public final class PAGConfig {
    final String appId;
    final boolean debugLog;
    final boolean supportMultiProcess;
    final int childDirected;
    final int gdprConsent;

    PAGConfig(Builder builder) {
        this.appId = builder.appId;
        this.debugLog = builder.debugLog;
        this.supportMultiProcess = builder.supportMultiProcess;
        this.childDirected = builder.childDirected;
        this.gdprConsent = builder.gdprConsent;
    }

    public String getAppId() {
        return appId;
    }

    public static final class Builder {
        private String appId;
        private boolean debugLog;
        private boolean supportMultiProcess;
        private int childDirected;
        private int gdprConsent;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder setGDPRConsent(int gdprConsent) {
            this.gdprConsent = gdprConsent;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
