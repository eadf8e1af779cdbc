/*
 * Supplies the networking component with its configuration. It returns fixed identity values (SDK
 * name, version code, platform) and a user agent derived from the stored context. It also acts as
 * a key-value store whose reads and writes all go through MultiProcessSpUtils under one preference
 * name, so values are shared across processes. getHosts picks between two host lists, first by a
 * configured host group and otherwise by the device region type.
 */
package com.bytedance.sdk.openadsdk.loader;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import com.bytedance.sdk.component.net.config.NetConfigProvider;
import com.bytedance.sdk.openadsdk.core.AppEnvironment;
import com.bytedance.sdk.openadsdk.core.UserAgentProvider;
import com.bytedance.sdk.openadsdk.multipro.store.MultiProcessSpUtils;
import com.bytedance.sdk.openadsdk.util.DeviceInfoUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SpConfigProvider implements NetConfigProvider {
   /**
    * Every getString and putAll call uses this preference name, and the Context argument those
    * methods receive is ignored.
    */
   String spName = "sp_multi_ttadnet_config";
   private Context context;

   public SpConfigProvider(Context context) {
      this.context = context;
   }

   @Override
   public String getSdkName() {
      return "pangle_sdk";
   }

   @Override
   public int getAppId() {
      return Integer.parseInt("");
   }

   @Override
   public int getVersionCode() {
      return 4604;
   }

   @Override
   public String getPlatform() {
      return "android";
   }

   @Override
   public String getUserAgent() {
      // The user agent is built from the context given to the constructor, not from any context
      // passed by the caller.
      return UserAgentProvider.getUserAgent(this.context);
   }

   @Override
   public Address getAddress(Context context) {
      return null;
   }

   @Override
   public String getString(Context context, String key, String defValue) {
      return MultiProcessSpUtils.getString(this.spName, key, defValue);
   }

   @Override
   public void putAll(Context context, Map<String, ?> maps) {
      if (maps != null) {
         try {
            Iterator<? extends Entry<String, ?>> iterator = maps.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry<String, ?> entry = iterator.next();
               Object value = entry.getValue();
               if (value instanceof Integer) {
                  MultiProcessSpUtils.put(this.spName, entry.getKey(), (Integer)value);
               } else if (value instanceof Long) {
                  MultiProcessSpUtils.put(this.spName, entry.getKey(), (Long)value);
               } else if (value instanceof Float) {
                  MultiProcessSpUtils.put(this.spName, entry.getKey(), (Float)value);
               } else if (value instanceof Boolean) {
                  MultiProcessSpUtils.put(this.spName, entry.getKey(), (Boolean)value);
               } else if (value instanceof String) {
                  MultiProcessSpUtils.put(this.spName, entry.getKey(), (String)value);
               }
            }
         } catch (Throwable e) {
         }
      }

   }

   @Override
   public String[] getHosts() {
      String[] defaultLimit2 = new String[]{"", "", "", ""};
      String isOpen = AppEnvironment.getSettings().getHostGroup();
      // A configured host group takes precedence over the region type
      if (!TextUtils.isEmpty(isOpen)) {
         // With a non-empty host group, the list is chosen by comparing the group against two
         // fixed values. Any other group yields defaultLimit2.
         return "".equals(isOpen) || "".equals(isOpen) ? new String[]{"", "", "", ""} : defaultLimit2;
      } else {
         // Region type 1 or 2 selects the freshly built list; any other value, such as 0, selects
         // defaultLimit2.
         int defaultLimit = DeviceInfoUtils.getRegionType();
         return defaultLimit != 2 && defaultLimit != 1 ? defaultLimit2 : new String[]{"", "", "", ""};
      }
   }
}
