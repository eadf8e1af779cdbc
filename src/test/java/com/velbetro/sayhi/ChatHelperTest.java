/*
 * Stores messages and friends through the app's content providers under Robolectric's application,
 * then checks them by querying back. count selects rows whose title equals the buddy id's
 * String.hashCode, so it counts one buddy's messages whatever their text. The message test relies
 * on insertMessageWithState returning false for a repeat of the same buddy and time. It also
 * relies on deleteMessages removing only the named buddy's rows.
 */
package com.velbetro.sayhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import app.voice.store.AimPadContract;

import com.melrabex.chatroulette.structs.Buddy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messenger's messages and friends, stored through the providers as the chat screens store them. */
@RunWith(RobolectricTestRunner.class)
public class ChatHelperTest {

    private static int count(ContentResolver cr, String buddy) {
        // The selection is built from buddy.hashCode() to match the stored title; a null cursor
        // counts as zero, and try-with-resources closes the cursor.
        try (Cursor c = cr.query(AimPadContract.contentUri, null, "title=" + buddy.hashCode(), null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void aMessageIsStoredOnceAndClearedPerBuddy() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        assertTrue(ChatHelper.insertMessageWithState(cr, "10001", "hello", (short) 1, 1000L));
        // The same message (buddy and time) arriving again is not stored twice.
        assertFalse(ChatHelper.insertMessageWithState(cr, "10001", "hello", (short) 1, 1000L));
        assertTrue(ChatHelper.insertMessageWithState(cr, "10001", "how are you", (short) 0, 2000L));
        assertTrue(ChatHelper.insertMessageWithState(cr, "10002", "hi", (short) 0, 1500L));
        // Two for 10001: the repeat at 1000 ms was refused and the 2000 ms message was stored.
        assertEquals(2, count(cr, "10001"));

        ChatHelper.deleteMessages(RuntimeEnvironment.getApplication(), "10001");
        assertEquals(0, count(cr, "10001"));
        // The delete for 10001 must leave the other buddy's single message in place.
        assertEquals(1, count(cr, "10002"));
    }

    @Test
    public void aSavedFriendIsFoundAgainWithItsName() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Buddy friend = new Buddy("10003", "Mia", 1);
        friend.setImageUrl("");
        ChatHelper.saveBuddy(cr, friend);
        // Emptying the session's buddy cache makes getBuddy answer without an entry cached
        // earlier.
        ChatSession.buddyCache.clear();
        Buddy found = BuddyListManager.getBuddy(cr, "10003");
        assertNotNull(found);
        assertEquals("Mia", found.getDisplayName());
    }
}
