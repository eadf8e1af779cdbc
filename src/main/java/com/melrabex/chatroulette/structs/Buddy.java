/*
 * Holds one contact's profile: id, name, group, avatar URL, last-seen time, flag bits, status
 * line, location and timing fields. A Buddy comes from a JSON object via fromJson, from a parcel,
 * or from the three-argument constructor. writeToParcel and Buddy(Parcel) must keep the same field
 * order. Display text is derived from the flag bits and lastSeen. Aliases are looked up in a
 * static map shared with TrackingInstant.keyMap before falling back to the default shared
 * preferences.
 */
package com.melrabex.chatroulette.structs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import app.voice.chatroom.R;

import animation.AppUtils;
import com.velbetro.sayhi.AvatarUrls;
import com.velbetro.sayhi.TrackingInstant;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Buddy implements Parcelable, Serializable{

	/**
	 * The same map object as TrackingInstant.keyMap, so entries put here are visible through that
	 * map as well.
	 */
	public static final HashMap<String, String> nameCache = TrackingInstant.keyMap;
	public static final Parcelable.Creator<Buddy> CREATOR = new Parcelable.Creator() {
		public Buddy createFromParcel(Parcel in) {
			return new Buddy(in);
		}

		public Buddy[] newArray(int size) {
			return new Buddy[size];
		}
	};
	private String buddyId;
	private String name;
	private int group;
	private String imageUrl = "";
	private long lastSeen;
	protected long flags;
	protected String statusMessage;
	public int priority;
	protected long joinTime;
	protected long notifyTime;
	protected int version;
	private MyLocation location = null;

	/**
	 * New buddies get lastSeen 1688888 and an empty status. isNewUser tests for exactly this
	 * value, and because it is positive getDisplayName returns the name.
	 */
	public Buddy(String id, String name, int groupId){
		this.buddyId = id;
		this.name = name;
		group = groupId;
		this.lastSeen = 1688888L;
		statusMessage = "";
	}

	public static Buddy fromJson(JSONObject b) throws Exception{
		// The id comes from "h" when present and otherwise from "f". A missing id, "n" or "g"
		// throws out of fromJson, since this line is outside the try.
		Buddy buddy = new Buddy(b.getString(b.has("h") ? "h" : "f"), b.getString("n"), b.getInt("g"));
		// Any failure below is printed, and the buddy is returned with the fields set so far. For
		// example, a non-numeric "v" leaves version 0 and status, priority, times and location
		// (null) at their defaults.
		try{
			int memberValue = AvatarUrls.ZERO;
			buddy.imageUrl = b.optString("img", "");
			if(b.has("ls")){
				// "ls" is an offset added to TrackingInstant.startTime; without it the buddy
				// counts as seen now.
				buddy.lastSeen = TrackingInstant.startTime + b.getLong("ls") ;
			}else{
				buddy.lastSeen = System.currentTimeMillis();
			}
			if(b.has("ut")){
				buddy.flags = b.getLong("ut");
			}
			if(b.has("vip")){
				// expire time
				long et = b.getLong("vip");
				// Only an expiry later than TrackingInstant.elapsedMillis() sets bit 1, on top of
				// the "ut" flags.
				if(et > TrackingInstant.elapsedMillis()){
					buddy.flags |= 1;
				}
			}
			// A positive "is_vip" replaces all flags, not just bit 1. With "ut" 4 and "is_vip" 2,
			// flags ends as 2 and isBanned becomes false.
			int vip_status = b.optInt("is_vip", -1);
			if (vip_status > 0){
				// overriding vip flag
				buddy.flags = vip_status;
			}
			if(b.has("v")){
				buddy.version = b.getInt("v");
			}
			if(b.has("sm")){
				buddy.statusMessage = b.getString("sm");
			}
			if(b.has("p")){
				buddy.priority = b.getInt("p");
			}
			if(b.has("j")){
				buddy.joinTime = b.getLong("j");
			}
			if(b.has("nn")){
				buddy.notifyTime = b.getLong("nn");
			}
			if(b.has("lc")){
				// When bit 0x2000000000 of the join time is set, the "lc" coordinates are ignored
				// and the (-1, -1) placeholder is used. This is why "j" must be read before "lc".
				if((buddy.joinTime & 0x2000000000L) != 0){
					buddy.location = new MyLocation(-1.0, -1.0, "", "", "");
				}
				else{
					buddy.location = MyLocation.fromJson(b);
				}
			}
			else{
				buddy.location = new MyLocation(-1.0, -1.0, "", "", "");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return buddy;
	}
    
	/**
	 * Retrieve user's alias. First try from in-memory cache then try from
	 * the default shared preferences and lastly resort to the status text.
	 */
	public final String getAlias(final Context context) {
		try {
			String returnName = null;
			if (nameCache.containsKey(buddyId)) {
				returnName = nameCache.get(buddyId);
			}
			else {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				String alias = prefs.getString(buddyId, "");
				// Caches the preference value even when it is empty, so later calls skip the
				// preference lookup and go straight to the status text.
				nameCache.put(buddyId, alias);
				returnName = alias;
			}
			if (returnName == null || returnName.length() <= 0) {
				return getStatusText(context);
			}
			return returnName;
		} catch (Exception e) {
		}
		return getStatusText(context);
	}
	
	public final String getLocationName(){
		if(location == null){
			return "";
		}
		return location.name;
	}
	
	/**
	 * The buddy's own status line ("sm"), "" when none was given.
	 */
	public final String getInfo() {
		return statusMessage;
	}

	public final String getDisplayName() {
		// Any lastSeen of zero or below shows as deleted, whatever the flags.
		return (lastSeen > 0) ? name : "Account Deleted";
	}

	/**
	 * Bit 4 is checked before lastSeen, so a banned account with lastSeen above 0 shows the banned
	 * text rather than its name.
	 */
	public final String getStatusText(Context context) {
		// we show a hint of "your friend is banned"
		if (((int) flags & 4) != 0) {
			return context.getString(R.string.account_banned);
		}
		else if (lastSeen > 0) {
			// we show this friend's account name.
			return name;
		}
		return context.getString(R.string.account_deleted);
	}

	public final long getFlags() {
		return flags;
	}

	public final String getId(){
		return buddyId;
	}

	public final boolean isSystemBuddy(){
		return buddyId != null && buddyId.equals("10003");
	}

	public final boolean isGuest(){
		// Ids that pass the email check are never guests. Otherwise "10042" is a guest, while
		// "100420" and "20042" are not.
		if(AppUtils.isValidEmail(buddyId)){
			return false;
		}else{
			// any one with 5-digit starting with 100 is guest
			return buddyId.startsWith("100") && buddyId.length() == 5;
		}
	}

	/**
	 * Returns true if the last-seen time of this account is zero.
	 */
	public final boolean isNeverSeen() {
		return lastSeen == 0;
	}

	public final boolean isNewUser() {
		if (buddyId == null){
			return false;
		}
		// True only for the constructor's default lastSeen and an id that AppUtils.isValidUserId
		// rejects, so any other lastSeen makes it false.
		return lastSeen == 1688888L && !AppUtils.isValidUserId(buddyId);
	}

	public final boolean isBanned() {
		return ((int) this.flags & 4) != 0;
	}
	
	/**
	 * Tests the two lowest bits: flags 1 (set by an unexpired "vip") or 2 give true, while 4 alone
	 * gives false.
	 */
	public final boolean hasFlag(){
		return ((int) flags & 3) != 0;
	}

	/**
	 * Returns true only when the name actually changes; a null argument leaves the name as it is.
	 */
	public final boolean setName(String name) {
		if (name != null) {
			if (this.name.equals(name)) {
				return false;
			}
			this.name = name;
			return true;
		}
		return false;
	}

	public final boolean setImageUrl(String urlRemote) {
		if (urlRemote != null) {
			if (imageUrl.equals(urlRemote)) {
				return false;
			}
			imageUrl = urlRemote;
			return true;
		}
		return false;
	}

	public final int getGroup() {
		return group;
	}

	public final long getNotifyTime() {
		return notifyTime;
	}
	
	public final long getLastSeen() {
		return lastSeen;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setLastSeen(long timestamp) {
		lastSeen = timestamp;
	}

	@Override
	public final boolean equals(Object obj) {
		try {
			return hashCode() == obj.hashCode();
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return buddyId == null ? -191 : buddyId.hashCode();
	}

	@Override
	public final String toString() {
		return name + " " + buddyId;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// With a null id only the null id is written. The write order below must match Buddy(Parcel) field
		// for field.
		if(buddyId != null){
			dest.writeString(buddyId);
			dest.writeString(name);
			dest.writeString(imageUrl);
			dest.writeInt(group);
			if(statusMessage == null){
				dest.writeString("");
			}else{
				dest.writeString(statusMessage);
			}
			dest.writeLong(lastSeen);
			dest.writeLong(this.flags);
			dest.writeInt(version);
			// The int marker tells Buddy(Parcel) whether a location parcelable follows: 1 means
			// present, 0 means absent.
			if(location!= null){
				dest.writeInt(1);
				dest.writeParcelable(location, 0);
			}else{
				dest.writeInt(0);
			}
			dest.writeInt(priority);
			dest.writeLong(joinTime);
			dest.writeLong(notifyTime);
		}else{
			dest.writeString(null);
		}
	}

	public final void setNotifyTime(long v){
		notifyTime = v;
	}
	
	/**
	 * Reads fields in writeToParcel order. A null id stops reading, with an empty name, group 1
	 * and all other fields at their defaults.
	 */
	public Buddy(Parcel in) {
		this.name = "";
		this.statusMessage = "";
		buddyId = in.readString();
		if(buddyId == null){
			this.name = "";
			this.group = 1;
			return;
		}
		this.name = in.readString();
		this.imageUrl = in.readString();
		this.group = in.readInt();
		this.statusMessage = in.readString();
		this.lastSeen = in.readLong();
		this.flags = in.readLong();
		this.version = in.readInt();
		// Reads the location only when the marker written before it is positive.
		if(in.readInt() > 0){
			location = (MyLocation) in.readParcelable(MyLocation.class.getClassLoader());
		}
		// Priority, join time and notify time are read only while data remains, so a parcel that
		// ends after the location yields 0 for each.
		try{
			priority = in.dataAvail()> 0?in.readInt():0;
		}catch(Exception e){

		}
		try{
			this.joinTime = in.dataAvail()>0?in.readLong():0;
			this.notifyTime = in.dataAvail()>0?in.readLong():0;
		}catch(Exception e){

		}
	}

	public final void setLocation(MyLocation b){
		location = b;
	}

	public final void setFlags(long i){
		flags = i;
	}
}
