/*
 * Static helpers that the UI utility classes inherit: reading a whole file into memory, measuring
 * the display, hex-encoding an MD5 digest and converting dp to pixels; none of them keeps state.
 */
package animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import util.ImageLoadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /**
     * Loops because one read may return fewer bytes than asked, and stops at end of stream or when
     * the buffer, sized from file.length(), is full. A zero-length file returns an empty array. If
     * the stream ends early, it is closed and an IOException built from the file name is thrown.
     */
    public static byte[] readFileBytes(File file) throws IOException {

        InputStream is = new FileInputStream(file);

        int total = (int) file.length();
        int read = 0;

        byte[] buffer = new byte[total];

        for (; ; ) {
            int count = is.read(buffer, read, total - read);
            if (count < 0) {
                break;
            }
            read += count;
            if (read == total) {
                break;
            }
        }

        if (read >= total) {
            is.close();
            return buffer;
        }
        try {
            is.close();

        } catch (Exception ignored) {

        }

        throw new IOException(ImageLoadOptions.newBuilder("Could not completely read file ").append(file.getName()).toString());


    }

    public static int[] getScreenSize(Activity activity) {
        int[] size;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        size = new int[2];
        size[0] = point.x;
        size[1] = point.y;
        return size;
    }

    /**
     * Returns an empty string for null input or when MD5 is unavailable.
     */
    public static String md5Hex(String msg) {
        if (msg == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(msg.getBytes());
            byte[] b = md.digest();
            StringBuffer strbuf = new StringBuffer();
            int temp2;
            for (int i = 0; i < b.length; i++) {
                temp2 = b[i];
                // Bytes are signed, so -1 becomes 255, and values under 16 get a leading 0, which
                // gives two hex digits per byte.
                if (b[i] < 0) {
                    temp2 = 256 + b[i];
                }
                if (temp2 < 16) {
                    strbuf.append("0");
                }
                strbuf.append(Integer.toHexString(temp2));
            }
            return strbuf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding .5f rounds to the nearest pixel: 25 dp at density 1.5 gives 37.5 + .5, which
        // truncates to 38 px.
        return (int) (dp * density + .5f);
    }

}
