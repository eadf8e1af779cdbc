/*
 * Rebuilds a zag from a parcel. The object header gives the offset where the object ends, and the
 * loop reads fields until the position reaches it. Field 1 is read as a string list, field 2 as a
 * string, and any other id is skipped. A field missing from the parcel stays null in the result.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

import parcelutil.ParcelReader;

public final class SignInResponseCreator implements
    Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel o) {
    String str = null;
    int header = ParcelReader.readObjectHeader(o);
    ArrayList arrayList = null;
    while (o.dataPosition() < header) {
      int param = o.readInt();
      // the low 16 bits of the field header hold the field id
      switch ((char) param) {
        case 1:
          arrayList = ParcelReader.readStringList(param, o);
          break;
        case 2:
          str = ParcelReader.readString(param, o);
          break;
        default:
          ParcelReader.skipField(param, o);
          break;
      }
    }
    // Called after the loop and before the result is built, with the end offset from the header.
    ParcelReader.ensureAtEnd(header, o);
    return new zag(str, arrayList);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zag[i];
  }
}
