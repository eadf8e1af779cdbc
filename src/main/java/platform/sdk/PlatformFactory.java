/*
 * Picks the c_2 implementation by Android SDK level. The level is read once by reflection on
 * Build.VERSION when the nested holder class initializes.
 */
package platform.sdk;

import java.lang.reflect.Field;

import x9.b_2;
import x9.c_2;

public class PlatformFactory extends s9.a_2 {
    @Override
    public c_2 b() {
        Integer sdkInt = SdkVersion.sdkInt;
        // For example, 33 gives b_2, while 34 or an unreadable level gives y9.a_2.
        if (sdkInt == null || sdkInt.intValue() >= 34) {
            return new y9.a_2();
        }
        return new b_2();
    }

    /** Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive. */
    private static final class SdkVersion {

        public static final Integer sdkInt;

        static {
            Integer sdkInt1 = null;
            try {
                Class<?> clazz = Class.forName("android.os.Build$VERSION");
                Field    field = clazz.getField("SDK_INT");
                Object versionInt = field.get(null);
                sdkInt1 = versionInt instanceof Integer ? (Integer) versionInt : null;
            } catch (Throwable e){
                sdkInt1 = null;
            }
            sdkInt = ( sdkInt1 != null && sdkInt1.intValue() > 0 ? sdkInt1 : null);

        }
    }
}
