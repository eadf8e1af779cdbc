/*
 * Rebuilds a CountrySpecification from a parcel by walking its fields up to the end position from
 * f5.a_2.z, keeping field 2 as the text and skipping all others.
 */
package model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.CountrySpecification;

public final class CountrySpecificationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int x = f5.a_2.z(parcel);
        String text = null;
        while (parcel.dataPosition() < x) {
            int header = parcel.readInt();
            // The char cast keeps the header's low 16 bits, the part compared with field id 2.
            if ( (char) header != 2) {
                f5.a_2.y(header, parcel);
            }else {
                // If field 2 occurs twice, the later value wins.
                text = f5.a_2.f(header, parcel);
            }
        }
        f5.a_2.k(x, parcel);
        // If field 2 is absent, the specification gets null text.
        return new CountrySpecification(text);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CountrySpecification[i];
    }
}
