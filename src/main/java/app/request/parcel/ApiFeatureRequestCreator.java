/*
 * Rebuilds an ApiFeatureRequest from a Parcel written in the field-tagged format that ParcelReader
 * reads. validateHeader gives the end position, and each field header's low 16 bits give its id: 1
 * is the Feature list, 2 the boolean, and 3 and 4 the two strings. Unknown ids are skipped, and
 * fields absent from the parcel stay null or false.
 */
package app.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.ArrayList;

import parcel.ParcelReader;

public final class ApiFeatureRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        String firstString = null;
        String secondString = null;
        ArrayList features = null;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c == 1) {
                features = ParcelReader.readTypedList(parcel, header, Feature.CREATOR);
            } else if (c == 2) {
                flag = ParcelReader.readBoolean(header, parcel);
            } else if (c == 3) {
                firstString = ParcelReader.readString(header, parcel);
            } else if (c != 4) {
                ParcelReader.skipField(header, parcel);
            } else {
                secondString = ParcelReader.readString(header, parcel);
            }
        }
        ParcelReader.checkEnd(end, parcel);
        return new ApiFeatureRequest(features, flag, firstString, secondString);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an ApiFeatureRequest array of the requested size, as Parcelable.Creator
        // requires.
        return new ApiFeatureRequest[i];
    }
}
