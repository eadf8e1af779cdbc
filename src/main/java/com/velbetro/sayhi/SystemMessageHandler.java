/*
 * Turns batches of push messages into chat notices and stored data. deliverAll reads each
 * message's type and sends it down one path: system events keyed by an integer "gt"
 * (handleSystemEvent), app events keyed by a string "k" (handleAppEvent), buddy announcements, or
 * ordinary content from a sender that is looked up or created. Service notices appear to come from
 * the buddy ShareUtils.createMessageCenterBuddy builds, and every delivery goes through the
 * ChatNotifier held by the instance, which DeliverBuddyTask also reaches through its owner.
 */
package com.velbetro.sayhi;

import android.content.Context;
import android.content.Intent;

import app.provider.BackgroundTask;

import app.voice.chatroom.R;

import com.melrabex.chatroulette.structs.Buddy;

import animation.AppUtils;
import animation.ShareUtils;

import prompt.PushMessage;

import util.ImageLoadOptions;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class SystemMessageHandler {
    protected final ChatSession app;
    protected final ChatNotifier deliverer;
    protected final Context context;
    
    public SystemMessageHandler(Context context, 
            ChatSession session, ChatNotifier notifier){
        this.app=session;
        this.context=context;
        deliverer = notifier;
    }
    
    /**
     * Only "accept" does anything: it parses a buddy from the JSON string in the data's "u" field,
     * saves it, then broadcasts "bdy.s.up" with the message's extra and the buddy id; other names
     * return quietly. Any failure, such as a missing key or bad JSON, is printed and the event
     * dropped.
     */
    public static void handleAppEvent(Context context, PushMessage pm) {
        
        try {
            final String action = pm.getString("k");
            if(action.equals("friendcall")) {
                return;
            }
            if(action.equals("frienddecline")) {
                return;
            }
            if(action.equals("friendendcall")) {
                return;
            }
            if(action.equals("accept")) {
                String myId = pm.getExtra();
                final String fromJson = pm.getData().getString("u");
                
                Buddy payload = Buddy.fromJson(new JSONObject(fromJson));
                ChatHelper.saveBuddy(context.getContentResolver(), payload);
                
                Intent intent = new Intent("bdy.s.up");
                intent.putExtra("chrl.dt", myId);
                intent.putExtra("chrl.dt2",payload.getId());
                // LocalBroadcastManager delivers only inside this process, on the main thread,
                // after this call returns; the buddy is already saved by then.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Values of "gt" not listed below do nothing. Unlike handleAppEvent, this method lets
     * exceptions out to its caller.
     */
    public static void handleSystemEvent(final Context context, PushMessage pm, 
            ChatNotifier notifier, ChatSession app) throws Exception{
        final int action = pm.getData().getInt("gt");
        Buddy buddy;
        long time;
        switch (action) {
        case 3: {
            final int inc = pm.getInt("d");
            // A negative "d" skips the event entirely: no time update and no notice.
            if(inc>-1) {
                // With "pts" its value is used directly; otherwise the count is derived, e.g.
                // ChatHelper.pendingCount 10 and "d" 5 give 15.
                if(pm.hasKey("pts")){
                    ChatSession.trySetServerTime(pm.getInt("pts"), pm.getServerTime());
                } else {
                    ChatSession.trySetServerTime(ChatHelper.pendingCount+inc, pm.getServerTime());
                }
                
                time = pm.getTime();
                buddy = ShareUtils.createMessageCenterBuddy(context);
                final android.content.res.Resources res = context.getResources();
                int r = R.string.sys_msg_new_points_added;
                if(pm.hasKey("k")) {
                    if(pm.getInt("k")==5){
                        r = R.string.bonus_message_invite_phone;
                        
                        // getJSONObject throws JSONException when "t" is missing or not an object,
                        // which ends the method before any notice is sent.
                        pm.getData().getJSONObject("t");
                        
                        // Runs on ChatHelper.executor so the possible 8-second sleep does not hold
                        // up message delivery.
                        ChatHelper.executor.execute(new Runnable(){
                            @Override
                            public final void run() {
                                try {
                                    // wait once if the key has not been stored yet
                                    if (context.getSharedPreferences("rxs",0).getInt("syCKey", -1) == -1) {
                                        Thread.sleep(8000L);
                                    }
                                    context.getSharedPreferences("rxs",0).getInt("syCKey", -1);
                                } catch (Exception e) {e.printStackTrace();}
                            }
                        });
                        
                    }
                        
                    // With "k" present the notice needs d above 0, and only k 5 changes the text:
                    // d 3 with k 2 gives the points text with "3", while d 0 gives nothing.
                    // Without "k", d 0 still sends the points text.
                    if(inc>0)notifier.sendSticker(buddy, res.getString(r,String.valueOf(inc)), time);
                    
                } else {
                notifier.sendSticker(buddy, res.getString(R.string.sys_msg_new_points_added,String.valueOf(inc)), time);}
            }
            
            break;
        }
        case 9: {
            final int restrictions = pm.getInt("d");
            // d 0 means the deletion failed; any other value reports status 407, shows the
            // account-deleted text and logs out when a session was given.
            if(restrictions==0) {
                notifier.broadcastStatusText(context.getString(R.string.delete_account_result_failed));
                
            } else {
                notifier.broadcastStatusCode(407, context.getString(R.string.account_deleted));
                if (app != null) {
                    app.logout();
                }
            }
            break;
        }
        case 5: {
            time = pm.getTime();
            buddy = ShareUtils.createMessageCenterBuddy(context);
            
            final android.content.res.Resources res = context.getResources();
            final int restrictions = pm.getInt("d");
            final String message;
            // d 2 to 6 put a reason before the abuse warning, joined with no separator; e.g. d 4
            // gives the avatar-removed text then the warning. Other values give the warning alone.
            switch (restrictions) {
            case 2: {
                message = res.getString(R.string.profile_removed_introduction)+context.getString(R.string.sys_msg_abuse_warning);
                break;
            }
            case 3: {
                message = res.getString(R.string.profile_removed_name)+context.getString(R.string.sys_msg_abuse_warning);
                break;
            }
            case 4: {
                message = res.getString(R.string.profile_removed_avatar)+context.getString(R.string.sys_msg_abuse_warning);
                break;
            }
            case 5: {
                message = res.getString(R.string.profile_removed_photo)+context.getString(R.string.sys_msg_abuse_warning);
                break;
            }
            case 6: {
                message = res.getString(R.string.profile_removed_others) + res.getString(R.string.sys_msg_abuse_warning);
                break;
            }
            default:
                message = context.getString(R.string.sys_msg_abuse_warning);
            }
            
            notifier.sendSticker(buddy, message, time);
            break;
        }
        case 14: {
            time = pm.getTime();
            buddy = ShareUtils.createMessageCenterBuddy(context);
            final android.content.res.Resources res = context.getResources();
            notifier.sendSticker(buddy, res.getString(R.string.report_abuse_response_banned, pm.getString("d")), time);
            break;
        }
        case 7: {
            buddy = ShareUtils.createMessageCenterBuddy(context);
            buddy.setLastSeen(System.currentTimeMillis());
            time = pm.getTime();
            final android.content.res.Resources res = context.getResources();
            // Sets the bit of value 4 without touching the other bits.
            ChatHelper.lastUpdateTime |= 4L;
            
            notifier.sendSticker(buddy, res.getString(R.string.sys_msg_account_suspended,"appeals@mail.example"), time);
            
            // Started after the notice is handed to the notifier, on its own new thread.
            new Thread( new BackgroundTask(3)).start();
            break;
        }
        case 15: {
            time = pm.getTime();
            buddy = ShareUtils.createMessageCenterBuddy(context);
            final android.content.res.Resources res = context.getResources();
            notifier.sendSticker(buddy, res.getString(R.string.sys_msg_abuse_warning_video), time);
            break;
        }
        }
    }
    public final void deliverAll(ArrayList<PushMessage> messages) throws Exception {
        PushMessage pm;
        for (Iterator<PushMessage> it = messages.iterator(); it.hasNext();) {
            pm = it.next();
            final String type = pm.getType();
            pm.toString();
            if (type.equals("o")) {
                // nothing to deliver
            }
            else if (type.equals("esm")) {
                // Exceptions from here leave the loop, so later messages in this batch are not
                // handled.
                handleSystemEvent(context, pm, deliverer, app);
            }
            else if (type.equals("lp")) {
                Buddy buddy = ShareUtils.createMessageCenterBuddy(context);
                final String data = pm.getString("d");
                deliverer.sendMessage(buddy, ImageLoadOptions.concat("Z://", data), pm.getTime());
                
            }
            else if (type.equals("aha")) { // a more generic way of handling special actions from PS
                // handleAppEvent catches its own errors, so a bad "aha" message does not stop the
                // batch.
                handleAppEvent(context,pm);
            }
            else if (type.equals("nb")) {
                Buddy buddy = Buddy.fromJson(pm.getData());
                ChatSession.buddyCache.put(buddy.getId(), buddy);
                ChatHelper.saveBuddy(context.getContentResolver(), buddy);
                deliverer.sendMessage(buddy, ImageLoadOptions.newBuilder("n://").append(buddy.getId()).toString(), pm.getTime());
            }
            else if (type.equals("na")) {
                Buddy buddy = Buddy.fromJson(pm.getData());
                ChatSession.buddyCache.put(buddy.getId(), buddy);
                ChatHelper.saveBuddy(context.getContentResolver(), buddy);
                deliverer.sendMessage(buddy, "a://", pm.getTime());
            }
            else {
                final String from = pm.getBuddyId();
                // Any other type is a message from a buddy: the buddy is looked up, or built from
                // the message's name, group and optional "img" URL. Only when
                // AppUtils.isValidUserId returns false is a new buddy put in buddyCache and its
                // status fetched; otherwise this method does not cache it.
                Buddy buddy = ChatSession.findBuddy(context, from);
                
                    if(buddy==null) {
                        buddy = new Buddy(from, pm.getName(), pm.getGroup());
                        
                        if(pm.hasKey("img")) {
                            final String icon = pm.getImageUrl();
                            buddy.setImageUrl(icon);
                        }
                        if(!AppUtils.isValidUserId(from)) {
                            ChatSession.buddyCache.put(from, buddy);
                            BuddyListManager.getInstance(); 
                            BuddyListManager.fetchStatus(context, from, null);
                        }
                    }
                // Types other than "n" and "np" stop after this lastSeen update and deliver
                // nothing.
                buddy.setLastSeen(System.currentTimeMillis());
                
                final boolean hasLang = pm.hasKey("lan");
                if (type.equals("n")) { // normal text message or sticker
                    final String s = pm.getContent();
                    final int l = s.length();
                    if(l > 4 && s.charAt(1) == ':' && s.charAt(2) == '/' && s.charAt(3) == '/') {
                        char c = s.charAt(0);
                        if(c == 'W') { // maybe sticker!
                            final String localStr = s.substring(4);
                            
                            if (localStr.startsWith("STAMP") && localStr.length() > 5) {
                                String sticker = localStr.substring(6);
                                int pos = sticker.indexOf('_');
                                if(pos>-1) {
                                    String stkId = sticker.substring(0,pos);
                                    String pluginPackage = ImageLoadOptions.concat("com.sayhi.plugin.", stkId);
                                    
                                    // If the plugin is installed the sticker goes out now;
                                    // otherwise the work, with all its parts, is handed to a
                                    // CachedSendTask on ChatSession.executor.
                                    if(ChatHelper.isPackageInstalled(context, pluginPackage)) {
                                        deliverer.sendMessage(buddy, s, pm.getTime());
                                    } else {
                                        ChatSession.executor.execute(new CachedSendTask(this, pluginPackage, sticker, buddy, s, pm, stkId));
                                    }
                                } else {
                                    deliverer.sendMessage(buddy, s, pm.getTime());
                                }
                            } else { // invalid. leave it as it is
                                deliverer.sendMessage(buddy, s, pm.getTime());
                            }
                        } else {
                            deliverer.sendMessage(buddy, s, pm.getTime());
                        }
                    } else {
                        // With "d2" present the message goes to storeMessage instead of
                        // sendMessage.
                        if(pm.hasKey("d2")) {
                            final long time = pm.getTime();
                            pm.getString("d2");
                            deliverer.storeMessage(buddy, s, time);
                        } else {
                            deliverer.sendMessage(buddy, s, pm.getTime());
                        }
                    }
                }
                else if(type.equals("np")) { // new public message
                    final String s = pm.getString("d");
                    final long time = pm.getTime();
                    // The picture is sent on ChatSession.executor, not inside this loop, so it may
                    // be delivered after messages that follow it in the batch.
                    ChatSession.executor.execute(new DeliverBuddyTask(this,buddy,s,time));
                }
                
            }
            
        }
    }
}
