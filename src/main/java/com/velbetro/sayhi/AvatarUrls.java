/*
 * Turns stored icon names into image URLs. Names can be routed to remote hosts registered through
 * putHost, whose domain arrays sit in one static map shared by every caller. toUrl checks, in
 * order, the null or empty case, the "hi-icon_" prefix with host "s", each registered host prefix,
 * and finally fixed CDN rules from Config.
 */
package com.velbetro.sayhi;

import android.text.TextUtils;

import app.domino.lobby.HelperUtils;

import util.ImageLoadOptions;

import java.util.HashMap;
import java.util.Iterator;

public final class AvatarUrls {
    
    public final static int ZERO = 0;

    public final static int avatarType = 0;
    
    /**
     * Keys are host names that prefix icon names as host + "_"; values are String arrays, of which
     * toUrl reads only element 0, so each array needs at least one entry.
     */
    private final static HashMap hostMap = new HashMap();
    
    public static String toUrl(String iconPath) {
        if(TextUtils.isEmpty(iconPath)){
            return HelperUtils.appendAndBuild(new StringBuilder(),Config.cdnIconHost, "avatar00");
        }
        
        
        if(iconPath.startsWith("hi-icon_")) {
            if (hostMap.get("s") != null) {
                // pick remote host
                String[] list = (String[])hostMap.get("s");
                return ImageLoadOptions.newBuilder("https://").append(list[0]).append("/").append(iconPath.substring(8)).toString();
            }
        }
        Iterator iter = hostMap.keySet().iterator();
        while (iter.hasNext()) {
            String host = (String)iter.next();
            // HashMap order is unspecified, so if two keys both prefix the name, which one wins is
            // not fixed.
            if (iconPath.startsWith(host+"_")) {
                String cred = iconPath.substring(host.length()+1);
                if (cred.startsWith("hi-icon_")) {
                    cred = cred.substring(8);
                } else if (cred.startsWith("moca-icon_")) {
                    cred = cred.substring(10);
                }
                // pick remote host
                String[] list = (String[])hostMap.get(host);
                return ImageLoadOptions.newBuilder("https://").append(list[0]).append("/").append(cred).toString();
            }
        }
        // Fallback example: "x_hi-icon_42" gives p = 2 and keeps substring(10), "42", dropping
        // "hi-icon" and the one character after it.
        int p=iconPath.indexOf("hi-icon");
        if(p==-1) {
            if(iconPath.startsWith("a-u")) {
                return Config.cdnIconHost+iconPath.substring(4);
            }
            else return HelperUtils.appendAndBuild(new StringBuilder(),Config.cdnCrHost, iconPath);
        }
        else {
            return Config.cdnIconHost+iconPath.substring(p+8);
        }
    }
    
    public static void putHost(String icon, String[] domains) {
        hostMap.put(icon, domains);
    }
}
