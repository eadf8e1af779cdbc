package com.velbetro.sayhi;

import com.melrabex.chatroulette.structs.Buddy;

import animation.AnimationLoader;
import animation.ShareUtils;
import prompt.PushMessage;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Sends the buddy's text once the photo file exists in app-private storage, downloading and
 * scaling it first when it is missing. A failed download still sends the text.
 */
final class CachedSendTask implements Runnable {
    final String cacheKey;
    final String fileName;
    final String targetPath;
    final String text;
    final PushMessage message;
    final Buddy buddy;
    final SystemMessageHandler owner;

    CachedSendTask(SystemMessageHandler owner, String cacheKey, String fileName, Buddy buddy, String text, PushMessage message, String targetPath) {
        this.owner = owner;
        this.cacheKey = cacheKey;
        this.fileName = fileName;
        this.buddy = buddy;
        this.text = text;
        this.message = message;
        this.targetPath = targetPath;
    }

    @Override
    public final void run() {
        new AnimationLoader(this.owner.context, this.cacheKey);

        try {
            // The file is already cached locally: only its presence matters
            InputStream fis = this.owner.context.openFileInput(this.fileName);
            try {
                fis.close();
            } catch (Exception e) {
            }
            this.owner.deliverer.sendMessage(this.buddy, this.text, this.message.getTime());
            return;
        } catch (FileNotFoundException e2) {
            try {
                // If the download throws, the trace is printed and the text is still sent.
                ShareUtils.downloadScaledPhoto(this.owner.context, this.targetPath, this.fileName);
                this.owner.deliverer.sendMessage(this.buddy, this.text, this.message.getTime());
                return;
            } catch (Exception e3) {
                e3.printStackTrace();
                this.owner.deliverer.sendMessage(this.buddy, this.text, this.message.getTime());
                return;
            }
        }
    }
}
