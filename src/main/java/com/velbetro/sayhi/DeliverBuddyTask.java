/*
 * Runnable that carries one buddy, text and time and, when run, passes them to the owner's
 * deliverer through sendPicture; any exception is printed and kept from leaving run.
 * SystemMessageHandler queues it for "np" messages.
 */
package com.velbetro.sayhi;

import com.melrabex.chatroulette.structs.Buddy;

final class DeliverBuddyTask implements Runnable {
    final Buddy buddy;
    final SystemMessageHandler owner;
    final String text;
    final long time;
    DeliverBuddyTask(
            SystemMessageHandler systemMessageHandler, Buddy buddy, String text, long time){
        owner = systemMessageHandler;
        this.buddy = buddy;
        this.text = text;
        
        this.time = time;
    }
    
    @Override
    public final void run() {
        try {owner.deliverer.sendPicture(buddy,text,time);} catch(Exception e){e.printStackTrace();
        e.printStackTrace();}
    }
}
