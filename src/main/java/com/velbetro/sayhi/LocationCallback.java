/*
 * Handles the result of a location lookup: on status 0 it takes the country code from
 * MyLocation.name, skips null, empty and "UN", and then either uploads it or, before login, parks
 * it in ChatSession.pendingCountry. Non-zero statuses are ignored, and a wrong result type or
 * other failure is printed and dropped.
 */
package com.velbetro.sayhi;

import app.net.UploadRequest;

import callback.ResultCallback;

import com.melrabex.chatroulette.structs.MyLocation;

import java.util.ArrayList;

public final class LocationCallback implements ResultCallback {
    public final ChatSession owner;
    
    public LocationCallback(ChatSession session) {
        owner = session;
    }
    
    @Override
    public final void onResult(int status, Object object) {
        final String locCode;
        final ChatSession session = owner;
        
        if(status==0){
            try {
                locCode = ((MyLocation)object).name;
                
                if(locCode==null || locCode.length()==0
                        || locCode.equals("UN")) return;
                
                if(ChatSession.isLoggedIn()) {
                    final String country = ChatHelper.currentCountry;
                    // The code is uploaded under key "c" only when it differs from
                    // ChatHelper.currentCountry. If the upload fails, CodeCallback puts it back in
                    // pendingCountry.
                    if (country == null || !country.equals(locCode)) {
                        // Parallel lists: the key at each index pairs with the value at the same
                        // index.
                        final ArrayList<String> keyList=new ArrayList<String>();
                        final ArrayList<String> valueList=new ArrayList<String>();
                        keyList.add("c");
                        valueList.add(locCode);
                        
                        UploadRequest.sendAsync(session.appContext, keyList, 
                                valueList,
                                new CodeCallback(locCode));
                    }
                } else { // not logged in yet
                    // Only stored here; nothing in this method uploads it.
                    ChatSession.pendingCountry = locCode;
                }
            } catch (Exception e) {
                
                e.printStackTrace();
            }
        }
    }
}
