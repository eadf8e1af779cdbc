package animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
* 
* Utility class to get a unique device id. The id is cached in memory.
*/
public final class DeviceId {
	/*
	* Returns unique id for this device. 
	* 
	* 1. Tries to read from cache
	* 2. Then tries the Android id
	* 3. Then tries the build serial
	* 4. Then reads/creates a random UUID stored in the INSTALL_ID file
	 */
	@SuppressLint("NewApi")
	public static String getDeviceId(Context context) {

		// Only the first call does the lookup; every later call returns the cached value, even if
		// it is given a different Context.
		if ( cachedDeviceId == null) {
            
		    final String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		    // A null or empty Android id, or this one fixed value, is not used, and the lookup
		    // falls through to the build serial.
		    if (androidId != null && !androidId.equals("") && !androidId.equalsIgnoreCase("9774d56d682e549c")) {
		    	cachedDeviceId = androidId;
		    }else {
		    	final String buildSerial = Build.SERIAL;
		    	if( buildSerial != null && !buildSerial.equals("") && !buildSerial.equalsIgnoreCase(Build.UNKNOWN)) cachedDeviceId = buildSerial;
		    	else synchronized (DeviceId.class) {
                    // The install id is read once under the class lock, so a second caller reuses
                    // it instead of rereading the file.
                    if ( cachedInstallId == null ) {
    
                        // If the INSTALL_ID file has not been created, create it.
                        final File installInfo = new File( context.getFilesDir(),"INSTALL_ID");
    
                        try {
                            // The UUID file is written only when absent, so the same id persists
                            // across restarts until the app's files are cleared.
                            if ( !installInfo.exists() ) {
                                final FileOutputStream out = new FileOutputStream( installInfo );
                                out.write( UUID.randomUUID().toString().getBytes() );
                                out.close();
                            }
                            cachedInstallId = readFileText(installInfo);
    
                        } catch ( final Exception e ) {
                            // Any I/O failure is rethrown unchecked, so the caller gets a
                            // RuntimeException and never a null id from this branch.
                            throw new RuntimeException(e);
                        }
                    }
                    cachedDeviceId = cachedInstallId;
                }
		    }
        }
		return cachedDeviceId;
	}

	private static String cachedInstallId;
	private static String cachedDeviceId;

	/**
	 * Reads the whole file into one string using the platform default charset.
	 */
	private static String readFileText(File file) throws IOException {
		final RandomAccessFile f = new RandomAccessFile(file, "r");
		final byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}
	
}
