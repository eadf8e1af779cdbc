/*
 * Collects the fields of a report through chained setters and turns them into a JSONObject in
 * toJson. Device details and global configuration are added at serialization time. The
 * self-referential type parameter lets a subclass chain setters and get its own type back, because
 * every setter returns this cast to T. Most fields are written only when set, meaning non-empty
 * strings and positive numbers. The result code, a resource type and a nested device object are
 * always written, and a missing SDK version is filled from DeviceInfoUtils.
 */
package com.bytedance.sdk.openadsdk.report;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.JProtect;
import com.bytedance.sdk.component.codec.Codec2;
import com.bytedance.sdk.component.net.encoding.StringDecoder;
import com.bytedance.sdk.component.utils.ResourceIds;
import com.bytedance.sdk.openadsdk.core.AdConfigManager;
import com.bytedance.sdk.openadsdk.core.AppEnvironment;
import com.bytedance.sdk.openadsdk.util.DeviceInfoUtils;

import device.DeviceStatusProvider;

import org.json.JSONObject;

public class ReportBuilder<T extends ReportBuilder> implements JsonReportable {
   private String appId;
   private String packageName;
   private String sdkVersion;
   private String userId;
   /**
    * The channel is fixed when the builder is constructed and has no setter, so every report from
    * this class carries the same channel.
    */
   private String channel = Codec2.decode("");
   /**
    * Defaults to the creation time in whole seconds; for example 12345 ms becomes 12.
    */
   private long timestamp = System.currentTimeMillis() / 1000L;
   private String osVersion;
   /**
    * 0 means unset: toJson omits the count unless it is positive.
    */
   private int requestCount = 0;
   private String appVersion;
   private String sourceName;
   private String extra;
   private String adType;
   /**
    * Unlike the other fields, this one is always serialized, so a code that was never set appears
    * as 0.
    */
   private int resultCode = 0;
   private String networkType;

   /**
    * Binds T to the raw ReportBuilder, so chained setters on this instance return ReportBuilder.
    */
   public static ReportBuilder<ReportBuilder> create() {
      return new ReportBuilder<>();
   }

   public T setRequestCount(int requestCount) {
      this.requestCount = requestCount;
      return this.self();
   }

   public T setResultCode(int resultCode) {
      this.resultCode = resultCode;
      return this.self();
   }

   public T setAdType(String adType) {
      this.adType = adType;
      return this.self();
   }

   public T setUserId(String userId) {
      this.userId = userId;
      return this.self();
   }

   public T setExtra(String extra) {
      this.extra = extra;
      return this.self();
   }

   public T setNetworkType(String networkType) {
      this.networkType = networkType;
      return this.self();
   }

   public T setOsVersion(String osVersion) {
      this.osVersion = osVersion;
      return this.self();
   }

   public T setSourceName(String sourceName) {
      this.sourceName = sourceName;
      return this.self();
   }

   public T setAppId(String appId) {
      this.appId = appId;
      return this.self();
   }

   public T setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this.self();
   }

   public T setPackageName(String packageName) {
      this.packageName = packageName;
      return this.self();
   }

   /**
    * Writes a constant 1 followed by model, manufacturer, system version, language and device
    * status. If any step throws, the remaining entries are skipped and the partly filled object is
    * returned.
    */
   @JProtect
   @Keep
   private JSONObject buildDeviceInfo() {
      JSONObject deviceInfo = new JSONObject();

      try {
         deviceInfo.put(StringDecoder.decode(""), 1);
         deviceInfo.put(StringDecoder.decode(""), Build.MODEL);
         deviceInfo.put(StringDecoder.decode(""), Build.MANUFACTURER);
         deviceInfo.put(StringDecoder.decode(""), DeviceInfoUtils.getSystemVersion());
         deviceInfo.put(StringDecoder.decode(""), DeviceInfoUtils.getSystemLanguage());
         deviceInfo.put(StringDecoder.decode(""), DeviceStatusProvider.getInstance().getStatus());
      } catch (Throwable e) {
      }

      return deviceInfo;
   }

   @Override
   @JProtect
   @Keep
   public JSONObject toJson() {
      JSONObject json = new JSONObject();

      try {
         // Values are read through the public getters rather than the fields, so a subclass
         // overriding a getter changes what is serialized.
         if (!TextUtils.isEmpty(this.getAppId())) {
            json.put(com.google.firebase.b_2.u(""), this.getAppId());
         }

         if (!TextUtils.isEmpty(this.getUserId())) {
            json.put(com.google.firebase.b_2.u(""), this.getUserId());
         }

         if (!TextUtils.isEmpty(this.getPackageName())) {
            json.put(com.google.firebase.b_2.u(""), this.getPackageName());
         }

         if (!TextUtils.isEmpty(this.getChannel())) {
            json.put(com.google.firebase.b_2.u(""), this.getChannel());
         }

         // sdkVersion has no setter in this class, so unless getSdkVersion is overridden, the
         // value from DeviceInfoUtils is used.
         if (!TextUtils.isEmpty(this.getSdkVersion())) {
            json.put(com.google.firebase.b_2.u(""), this.getSdkVersion());
         } else {
            json.put(com.google.firebase.b_2.u(""), DeviceInfoUtils.getSdkVersion());
         }

         // A timestamp set to 0 or below is dropped from the report instead of being sent.
         if (this.getTimestamp() > 0L) {
            json.put(com.google.firebase.b_2.u(""), this.getTimestamp());
         }

         if (this.getRequestCount() > 0) {
            json.put(com.google.firebase.b_2.u(""), this.getRequestCount());
         }

         if (!TextUtils.isEmpty(this.getNetworkType())) {
            json.put(com.google.firebase.b_2.u(""), this.getNetworkType());
         }

         // Always written, with no check, even when it is still the default 0.
         json.put(com.google.firebase.b_2.u(""), this.getResultCode());
         if (!TextUtils.isEmpty(this.getOsVersion())) {
            json.put(com.google.firebase.b_2.u(""), this.getOsVersion());
         }

         if (!TextUtils.isEmpty(this.getSourceName())) {
            json.put(com.google.firebase.b_2.u(""), this.getSourceName());
         }

         // appVersion has no setter here, so this key appears only if a subclass overrides
         // getAppVersion.
         if (!TextUtils.isEmpty(this.getAppVersion())) {
            json.put(com.google.firebase.b_2.u(""), this.getAppVersion());
         }

         if (!TextUtils.isEmpty(this.getAdType())) {
            json.put(com.google.firebase.b_2.u(""), this.getAdType());
         }

         if (!TextUtils.isEmpty(this.getExtra())) {
            json.put(com.google.firebase.b_2.u(""), this.getExtra());
         }

         // The config tag is read from the AdConfigManager singleton on each call and is not
         // stored in the builder, so two calls to toJson can differ.
         if (!TextUtils.isEmpty(AdConfigManager.getInstance().getConfigTag())) {
            json.put(com.google.firebase.b_2.u(""), AdConfigManager.getInstance().getConfigTag());
         }

         // The resource type comes from the environment's application context at serialization
         // time.
         json.put(com.google.firebase.b_2.u(""), ResourceIds.getType(AppEnvironment.getContext()));
         JSONObject from = this.buildDeviceInfo();
         json.put(com.google.firebase.b_2.u(""), from);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return json;
   }

   /**
    * The cast is unchecked; it holds when a subclass passes its own type as T.
    */
   private T self() {
      return (T)this;
   }

   public String getAppId() {
      return this.appId;
   }

   public String getAdType() {
      return this.adType;
   }

   public String getUserId() {
      return this.userId;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public String getChannel() {
      return this.channel;
   }

   public String getSdkVersion() {
      return this.sdkVersion;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public int getRequestCount() {
      return this.requestCount;
   }

   public String getNetworkType() {
      return this.networkType;
   }

   public int getResultCode() {
      return this.resultCode;
   }

   public String getOsVersion() {
      return this.osVersion;
   }

   public String getSourceName() {
      return this.sourceName;
   }

   public String getAppVersion() {
      return this.appVersion;
   }

   public String getExtra() {
      return this.extra;
   }
}
