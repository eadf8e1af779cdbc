package parcel.header;

import android.os.Parcel;

import androidx.annotation.NonNull;

public final class ParcelReader {
  // The size is in the upper half of the header, or follows it in the parcel when that half is all ones.
  public static int readSize(int header, @NonNull Parcel parcel) {
    // Example: header 0x00040001 gives size 4; header 0xffff0001 means the size is the next int,
    // which advances the parcel.
    if ((header & 0xffff0000)!=0xffff0000) {
      return (header >> 16) & 0xffff;
    }
    else {
      return parcel.readInt();
    }
  }

  /**
   * The field must be exactly four bytes; any other size throws ParcelSizeException.
   */
  public static int readExpectedInt(int expect, @NonNull Parcel parcel) {
    int size = readSize(expect, parcel);
    if (size != 4) {
      throw new ParcelSizeException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")");
    }
    int value = parcel.readInt();
    return value;
  }

  public static final class ParcelSizeException extends RuntimeException {
    public ParcelSizeException(String message) {
      super(message);
    }
  }
}
