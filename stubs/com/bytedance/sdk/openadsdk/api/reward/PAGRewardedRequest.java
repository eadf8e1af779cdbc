/*
 * Stand-in for the Pangle ad SDK's rewarded-ad request (an ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.api.reward;

public final class PAGRewardedRequest {
}
