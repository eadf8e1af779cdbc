/*
 * Rebuilds a GoogleSignInOptionsExtensionParcelable from a parcel of tagged fields, and makes
 * typed arrays of it for the Parcelable machinery. createFromParcel reads the object header to
 * learn where the object ends. It then reads field headers until that position and keeps only
 * field ids 1 to 3.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelFieldReader;

public final class zaa implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.readObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults, so an empty object yields (0, 0,
        // null).
        int firstInt = 0;
        Bundle bundle = null;
        int secondInt = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 1:
                    firstInt = ParcelFieldReader.readInt(header, parcel);
                    break;
                case 2:
                    secondInt = ParcelFieldReader.readInt(header, parcel);
                    break;
                case 3:
                    bundle = ParcelFieldReader.readBundle(header, parcel);
                    break;
                default:
                    // Unknown ids are skipped by their encoded length, so a parcel that carries
                    // extra fields still parses.
                    ParcelFieldReader.skipField(header, parcel);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position reported by the header.
        ParcelFieldReader.ensureAtEnd(end, parcel);
        return new GoogleSignInOptionsExtensionParcelable(firstInt, secondInt, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GoogleSignInOptionsExtensionParcelable[i];
    }
}
