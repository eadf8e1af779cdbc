/*
 * Process-wide holder for the native encode and decode routines. The first getInstance call loads
 * the native library with the application context and runs init(20). Later calls return that same
 * instance and ignore their context.
 */
package com.melrabex.chatroulette.media;

import android.content.Context;

import nativeloader.NativeLoader;

public class Codec {
	private static Codec instance;

	public static Codec getInstance(Context c){
		if(instance!=null){
			return instance;
		}
		instance = new Codec(c);

		return instance;
	}


	private Codec(Context context){
		NativeLoader.load(context.getApplicationContext());


		init(20);
	}


	private native int init(int level);
	public native int encode(byte[] lin, int offset, int len,
			byte[] encoded, int encoded_offset);

	public native int decode(byte[] encoded, int offset, int len,
			byte[] lin, int lin_offset);

}
