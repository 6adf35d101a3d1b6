/*
 * Exercises MessageSQLite against the Robolectric application context. Messages are inserted
 * singly and in bulk, updated, read per contact and counted as unread. Friends are added, then
 * given a last message, an unread count and a status, and read back in order.
 */
package vn.lanvetra.hellolingo.savedata;

import android.util.SparseArray;
import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageSQLiteTest {
    private final MessageSQLite db = new MessageSQLite(RuntimeEnvironment.getApplication());

    /**
     * Every message here has type 1 and status 2; the caller picks sender, receiver, server id and
     * timestamp, which the matching and counting checks depend on.
     */
    private Message message(String text, int sender, int receiver, long idServer, long timestamp) {
        Message m = new Message(1, text, 2, sender, receiver);
        m.setIdServer(idServer);
        m.setTimestamp(timestamp);
        return m;
    }

    @Test
    public void storesUpdatesAndReadsBackMessages() {
        assertTrue(db.checkTableExists());
        Message first = message("hi", 7, 1, 100, 1000L);
        db.insertMessage(first);
        // "other" goes from 8 to 1, so it never appears in getMessages(7), but it supplies the
        // unread count for 8.
        db.insertMessages(Arrays.asList(message("how are you", 1, 7, 101, 2000L), message("other", 8, 1, 102, 1500L)));

        first.setStatusMessage(3);
        first.setIdServer(99);
        // The server id changes from 100 to 99, yet this update still reaches the stored row, as
        // the readback of 99 and status 3 shows.
        db.updateMessage(first);
        Message correction = message("hi", 7, 1, 101, 2000L);
        correction.setCorrectMessage("How are you?");
        // This repeats the server id 101 and timestamp 2000 of "how are you" with other content.
        // Contact 7 still has two rows afterwards, and the second keeps "how are you" while
        // gaining the correction, so this insert merges into that row.
        db.insertMessage(correction);

        // Expected order: "hi" (timestamp 1000), then "how are you" (2000).
        List<Message> messages = db.getMessages(7);
        assertEquals(2, messages.size());
        assertEquals("hi", messages.get(0).getContentMessage());
        assertEquals(99, messages.get(0).getIdServer());
        assertEquals(3, messages.get(0).getStatusMessage());
        assertEquals("how are you", messages.get(1).getContentMessage());
        assertEquals("How are you?", messages.get(1).getCorrectMessage());
        // "other" from 8, still at status 2, counts as one unread, while "hi" from 7, moved to
        // status 3, no longer counts.
        assertEquals(1, db.loadUnreadMessage(1).get(8));
        assertEquals(0, db.loadUnreadMessage(1).get(7));

        db.deleteMessage(7);
        assertEquals(0, db.getMessages(7).size());
    }

    @Test
    public void storesAndUpdatesFriends() {
        FriendInfo friend = new FriendInfo(7, "Anna", 2, 1);
        friend.setTimeModify(10);
        db.addFriend(friend);
        db.addFriend(new FriendInfo(8, "Bob", 1, 0));

        SparseArray<Message> last = new SparseArray<>();
        last.put(7, message("see you", 7, 1, 5, 10));
        SparseIntArray unread = new SparseIntArray();
        unread.put(7, 4);
        // Both sparse maps are keyed by friend id 7, so Anna gets "see you" as her last message
        // and 4 unread.
        db.updateLastMessageAndUnread(last, unread);
        db.updateFriendStatus(8, 2, 1);

        List<FriendInfo> friends = db.getFriends();
        assertEquals(2, friends.size());
        // updateFriendStatus marks Bob as the latest contact, so he comes first.
        assertEquals("Bob", friends.get(0).getUserName());
        assertEquals(2, friends.get(0).getStatus());
        FriendInfo anna = friends.get(1);
        assertEquals("see you", anna.getLastMessage());
        assertEquals(4, anna.getCountMessageUnRead());
    }
}
