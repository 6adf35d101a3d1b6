/*
 * Checks that a Message survives the SmartFoxServer binary round trip. It is turned into an
 * SFSObject, serialized with toBinary, parsed back with newFromBinaryData and rebuilt through the
 * Message(SFSObject) constructor, after which each field must match.
 */
package vn.lanvetra.hellolingo.models;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageWireTest {

    @Test
    public void messageSentOverTheWireKeepsItsFieldsAndTypes() {
        Message sent = new Message(1, "hello there", 3, 11, 22);
        // 5,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so it only comes back intact
        // if it travels as a long, which the instanceof Long check below confirms.
        sent.setIdLocal(5_000_000_000L);
        sent.setIdServer(42);
        sent.setCorrectMessage("Hello there!");
        sent.setColor("2196f3");
        sent.setVip(1);

        SFSObject wire = SFSObject.newFromBinaryData(sent.convertSFSOject().toBinary());
        assertTrue(wire.get("idLocal") instanceof Long);
        assertTrue(wire.get("sender") instanceof Integer);

        Message received = new Message(wire);
        assertEquals(5_000_000_000L, received.getIdLocal());
        assertEquals(42, received.getIdServer());
        assertEquals(11, received.getSenderID());
        assertEquals(22, received.getReceiverID());
        assertEquals(1, received.getTypeMessage());
        assertEquals("hello there", received.getContentMessage());
        assertEquals(3, received.getStatusMessage());
        assertEquals(sent.getDateSend(), received.getDateSend());
        assertEquals("Hello there!", received.getCorrectMessage());
        // The color was set as "2196f3" but reads back with a leading "#", which the round trip
        // adds.
        assertEquals("#2196f3", received.getColor());
        assertTrue(received.isVip());
    }
}
