package com.velbetro.sayhi;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import animation.AppUtils;

import app.voice.chatroom.R;

import util.ImageLoadOptions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Utility class for icon and avatar related operations
 */
public final class IconUtils {
    
    /**
     * Builds a default icon name with timestamp
     */
    public static String buildIconName(String userId) {
        // Example: user "42" at clock value 123 gives "hi-icon_42_123"; AvatarUrls.toUrl
        // recognises the "hi-icon_" prefix when resolving such names.
        return new StringBuilder()
            .append("hi-icon_")
            .append(userId)
            .append("_")
            .append(System.currentTimeMillis())
            .toString();
    }
    
    /**
     * Builds a default avatar path on the icon host from the last digit of the user id
     */
    public static String buildAvatarName(int avatarNumber, String userId) {
        StringBuilder builder = new StringBuilder();
        // A null or non-numeric id throws before anything is appended, so the catch starts from an
        // empty builder. Example: avatarNumber 2 and id "1234" give "avatar24" after the host;
        // since % keeps the sign, "-17" gives "avatar2-7".
        try {
            long id = Long.valueOf(userId);
            long mod = id % 10;
            builder.append(Config.cdnIconHost);
            builder.append("avatar").append(avatarNumber).append(mod);
        }
        catch (NumberFormatException e) {
            builder.append(Config.cdnIconHost).append("avatar").append(avatarNumber).append("0");
        }
        
        return builder.toString();
    }
    
    /**
     * Converts an icon name to its small version
     */
    public static String toSmallIconName(String originalIconName) {
        return ImageLoadOptions.concat(originalIconName, "_s");
    }
    
    /**
     * Maps the scheme prefix of an image path to its source type
     */
    public static int getSourceType(String imagePath) {
        int len = imagePath.length();
        if (len > 3 && imagePath.charAt(1) == ':') {
            if(imagePath.startsWith("g://")) {
                 return 1;
             } 
            if(imagePath.startsWith("p://")) {
                return 3;
            }
            if(imagePath.startsWith("s://")) {
                return 6;
            }
            if(imagePath.startsWith("d://")) {
                return 0;
            }
            if(imagePath.startsWith("W://STAMP")) {
                return 12;
            }
            if(imagePath.startsWith("o://")) {
                return 13;
            }
            if(imagePath.startsWith("c://")) {
                return 24;
            }
            if(imagePath.startsWith("Q://")) {
                return 22;
            }
            if(imagePath.startsWith("Z://")) {
                return 23;
            }
            if(imagePath.startsWith("n://")) {
                return 25;
            }
            if(imagePath.startsWith("a://")) {
                return 26;
            }
            if(imagePath.startsWith("m://")) {
                return 27;
            }
            if(imagePath.startsWith("G://") || imagePath.startsWith("T://")) {
                return 28;
            }
            if(imagePath.startsWith("C://")) {
                return 30;
            }
            if(imagePath.charAt(2) == '/' && imagePath.charAt(3) == '/') {
                return 11;
            }
        }
        return 0;
    }
    
    /**
     * Null or empty cursors give false. Otherwise the result is true if the cursor is closed or
     * any row, scanned last to first, holds 2 or less in column 2. The scan moves the cursor: it
     * stops on the first match, or on row 0 when none matches.
     */
    public static boolean needsRefresh(Cursor cursor) {
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.isClosed()) {
                return true;
            }
            
            for (int t=cursor.getCount()-1; t>-1; --t) {
                cursor.moveToPosition(t);
                if (cursor.getShort(2) <= 2) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static String[] parseIconPath(String path) {
        String str = path;
        try {
            // A path shorter than four characters makes substring throw and the whole path is
            // used; a null path leaves str null, which the next block turns into three empty
            // strings.
            str = path.substring(4);// remove "X://"
        } catch (Exception e) { 
        }
        
        final String w_id;
        final int rest;
        try {
            int pos = str.indexOf("/");
            // No '/' makes indexOf return -1 and substring throw, giving three empty strings.
            w_id = str.substring(0,pos);
            rest = pos+1;
        }
        catch (Exception e) {
            e.printStackTrace();
            return new String[]{"","",""};
        }
        
        try {
            String w_url = str.substring(rest);
            int pos = w_url.indexOf("/");
            String w_pos = w_url.substring(0,pos);
            w_url = w_url.substring(pos+1);
            return new String[]{w_id, w_pos, w_url};
        }
        catch (Exception e) {
            e.printStackTrace();
            return new String[]{w_id,"",""};
        }
    }
    
    public static String getDisplayText(Context context, String originalMessage){
        String html;
        try {
            html = originalMessage.substring(4);// remove the scheme prefix
        } catch (Exception e) {
            html = originalMessage;
        }
        try {
            if(html.equals(String.valueOf(37))) {
                return context.getString(R.string.system_msg_subscription_on_hold);
            } 
            if(html.equals(String.valueOf(38))) {
                return context.getString(R.string.system_msg_subscription_recovered);
            }
            return html;
        } catch (Exception e) { 
            e.printStackTrace();
            return originalMessage;
        }
    }
    
    /**
     * Decodes Config.cacheDir + largeIconName twice: first with inJustDecodeBounds to read its
     * size without allocating pixels, then with a sample size chosen for a 96 by 96 target. The
     * first stream is used up, so the second pass opens a new one. All exceptions end in the outer
     * catch and are only printed.
     */
    public static void resizeCachedIcon(String largeIconName) {
        try {
            final String smallIconName = toSmallIconName(largeIconName);
            
            // Re-size to small icon
             final BitmapFactory.Options options = new BitmapFactory.Options();
             options.inJustDecodeBounds = true;
             BufferedInputStream bis = null;
           
             bis = new BufferedInputStream(
                     new FileInputStream(
                             new File(Config.cacheDir+largeIconName)));
             
            BitmapFactory.decodeStream(bis, null, options);
            bis.close();
            
            options.inJustDecodeBounds = false; // Decode bitmap for real

            // Calculate inSampleSize based on the small icon size
            options.inSampleSize = AppUtils.calculateInSampleSize(
                    options, 96, 96);
            
             // The output file is opened before decoding; if decodeStream returns null or compress
             // fails, the inner catch closes both streams and deletes this file before rethrowing,
             // so no empty or partial icon is left.
             File iconFile = new File(Config.cacheDir+smallIconName);
             BufferedOutputStream bos = new BufferedOutputStream(
                     new FileOutputStream(iconFile));
            
            Bitmap bmp;
            try {
                bis = new BufferedInputStream(
                        new FileInputStream(
                                new File(Config.cacheDir+largeIconName)));
                
                bmp = BitmapFactory.decodeStream(bis, null, options);
                bmp.compress (Bitmap.CompressFormat.JPEG, 80 , bos);
            } catch (Exception ex) {
                try {bis.close();} catch(Exception ignored){}
                try {bos.close();} catch(Exception ignored){}
                iconFile.delete();
                throw ex;
            }
            
            try {bis.close();} catch(Exception e){}
            bos.close();
            try {bmp.recycle();} catch(Exception e){}
            
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }

    /** The thumbnail that is saved beside a picture: the picture's path with "_s" added. */
    public static String getThumbPath(String picturePath) {
        return picturePath + "_s";
    }
}
