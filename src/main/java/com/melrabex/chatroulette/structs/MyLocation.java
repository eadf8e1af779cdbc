/*
 * Immutable place record: coordinates rounded to seven decimals, plus name, address and tag
 * strings that the main constructor turns from null into empty. It is built from the "lc" array
 * and the optional "c", "a" and "i" keys of a JSON object. It can also be read back from a parcel
 * in the order writeToParcel writes it. Equality allows a small coordinate tolerance, while
 * hashing uses only name and address.
 */
package com.melrabex.chatroulette.structs;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLocation  implements Parcelable, Serializable{

	public final double longitude;
	public final double latitude;
	public final String address;
	public final String name;
	public final String tag;

	public MyLocation(double longitude, double latitude, String name, String address, String tag) {
		// Rounds to seven places with mode 4 (BigDecimal.ROUND_HALF_UP), so 10.123456789 becomes
		// 10.1234568. new BigDecimal(double) starts from the double's exact binary value.
		this.longitude = new BigDecimal(longitude).setScale(7, 4).doubleValue();
		this.latitude = new BigDecimal(latitude).setScale(7, 4).doubleValue();
		this.name = name == null ? "" : name;
		this.address = address == null ? "" : address;
		this.tag = tag == null ? "" : tag;
	}

	public static MyLocation fromJson(JSONObject b) throws Exception{
		// The "lc" array holds longitude first, then latitude; a missing or short array throws to
		// the caller.
		JSONArray al = b.getJSONArray("lc");
		double lon = al.getDouble(0);
		double lat = al.getDouble(1);
		String name = "";
		String address = "";
		String icon= "";
		// Address and icon are read only when a name "c" is present, so {"lc":[1,2],"a":"x"} gives
		// an empty address.
		if(b.has("c")){
			name =  b.getString("c");
			address =  b.has("a")?b.getString("a"): "";
			icon = b.has("i")?b.getString("i"): "";
		}
		return new MyLocation(lon, lat, name, address, icon);
	}

	@Override
	public final boolean equals(Object obj) {
		MyLocation another = (MyLocation) obj;
		if (!name.equals(another.name)) {
			return false;
		}
		if (!address.equals(another.address)) {
			return false;
		}
		if (!tag.equals(another.tag)) {
			return false;
		}
		// Coordinates count as equal within about 0.0001 on each axis, so 10.00000 and 10.00005
		// match.
		return !(Math.abs(longitude - another.longitude) > 9.999999747378752e-05)
			&& !(Math.abs(latitude - another.latitude) > 9.999999747378752e-05);
	}

	@Override
	public final int hashCode() {
		// An address that is null, empty or the text "null" hashes by name alone. Equal locations
		// share name and address, so they get equal hashes.
		if (address == null || address.length() == 0 || address.equals("null")) {
			return name.hashCode();
		}
		return (name + "_" + address).hashCode();
	}

	@Override
	public final void writeToParcel(Parcel dest, int arg1) {
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(tag);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MyLocation> CREATOR = new Parcelable.Creator() {
		public MyLocation createFromParcel(Parcel in) {
			return new MyLocation(in);
		}

		public MyLocation[] newArray(int size) {
			return new MyLocation[size];
		}
	};

	public MyLocation(Parcel in) {
		longitude = in.readDouble();
		latitude = in.readDouble();
		name = in.readString();
		address = in.readString();
		tag = in.readString();
	}

	@Override
	public final String toString() {
		// Prints latitude first, the reverse of the "lc" order.
		return latitude+","+longitude;
	}
}
