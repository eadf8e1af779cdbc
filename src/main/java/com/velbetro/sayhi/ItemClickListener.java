/*
 * Dialog click listener for sharing: the clicked position indexes the apps array given at
 * construction, so the dialog's items must follow that order, and the entry goes with the stored
 * title and message to ShareUtils.shareInBackground under the fixed source type 3.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import animation.ShareUtils;

public final class ItemClickListener implements DialogInterface.OnClickListener {
 
	public final String apps[], title, message;
	public final Activity activity;
    public final int sourceType;
	public ItemClickListener(FragmentActivity context, String[] listOfApps, String title, String message) {
		this.activity = context;
		this.apps = listOfApps;
		this.title = title;
		this.message = message;
        this.sourceType=3;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int position) {
        ShareUtils.shareInBackground(sourceType, activity,apps[position], title, message);
    }
}
