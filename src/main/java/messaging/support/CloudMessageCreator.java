/*
 * Rebuilds a CloudMessage from a parcel of tagged fields. Reading runs up to the end position
 * taken from the header. Field 1 is read as the Intent and every other field is skipped. A parcel
 * without field 1 yields a CloudMessage holding null.
 */
package messaging.support;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.CloudMessage;

import reader.FieldReader;

final public class CloudMessageCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = FieldReader.readHeader(parcel);
    Intent m = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // Casting to char keeps the low 16 bits of the header, which carry the field id.
      switch ((char) header) {
        case 1:
          m = FieldReader.readParcelable(parcel, header, Intent.CREATOR);
          break;
        default:
          FieldReader.skipField(header, parcel);
          break;
      }
    }
    FieldReader.checkEnd(end, parcel);
    return new CloudMessage(m);
  }

  @Override
  public Object[] newArray(int i) {
    return new CloudMessage[i];
  }
}
