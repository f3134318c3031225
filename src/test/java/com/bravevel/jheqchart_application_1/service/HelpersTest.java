/*
 * Plain unit tests, without Robolectric, of small service helpers. They cover the frame CRC, slot
 * encoding and SlotState's link flags, TextBuffer padding and tick counting, TimeoutCounter, and
 * UTF-16 name decoding in FolderInfo and TrackInfo.
 */
package com.bravevel.jheqchart_application_1.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HelpersTest {

    @Test
    public void crc16IsModbus() {
        // 0x4B37 is the standard CRC-16/MODBUS check value for the ASCII digits 1 to 9.
        assertEquals(0x4B37, Crc16.crc16("123456789".getBytes(StandardCharsets.US_ASCII), 9));
        // Only the first count bytes are covered, so trailing bytes change nothing.
        assertEquals(0x4B37, Crc16.crc16("123456789XYZ".getBytes(StandardCharsets.US_ASCII), 9));
        // Over zero bytes the result is the starting value 0xFFFF.
        assertEquals(0xFFFF, Crc16.crc16(new byte[] {1}, 0));
    }

    @Test
    public void slotsEncodeToChannelAndSide() {
        // Pairs of slot and expected code; slots 19 and 0 both give 10.
        int[][] cases = {{1, 0}, {6, 5}, {7, 0x80}, {12, 0x85}, {13, 6}, {15, 8}, {16, 134}, {18, 136},
                {22, 9}, {23, 137}, {19, 10}, {0, 10}};
        for (int[] c : cases) {
            assertEquals("slot " + c[0], c[1], SlotState.encodeSlot(c[0]));
        }
    }

    @Test
    public void slotStatesTellLinkModeAndCompleteChannelPairs() {
        SlotState.setCurrent(0);
        // State 0 counts as no link mode and state 2 as link mode.
        assertFalse(SlotState.hasCurrent());
        SlotState.setCurrent(2);
        assertTrue(SlotState.hasCurrent());
        // The static state is set back to 0 so later tests do not run in link mode; first and
        // second are per-instance fields apart from it.
        SlotState.setCurrent(0);
        SlotState slot = new SlotState();
        // A pair is complete once both sides are set, 0 counting as set, and clearing one side
        // makes it incomplete again.
        slot.setFirst(0);
        assertFalse(slot.isComplete());
        slot.setSecond(3);
        assertTrue(slot.isComplete());
        slot.clearFirst();
        assertFalse(slot.isComplete());
    }

    @Test
    public void aTextBufferPadsWithSpacesAndCountsUpToItsLastCharacter() {
        TextBuffer text = new TextBuffer();
        // The buffer holds 14 bytes: two letters are padded with spaces up to index 13, and
        // sixteen letters are cut after N, the fourteenth.
        text.setBuffer("AB".getBytes(StandardCharsets.US_ASCII));
        assertEquals(2, text.getLength());
        assertEquals(' ', text.getBuffer()[13]);
        text.setBuffer("ABCDEFGHIJKLMNOP".getBytes(StandardCharsets.US_ASCII));
        assertEquals(14, text.getLength());
        assertEquals('N', text.getBuffer()[13]);
        // Bytes 0, 0xFF and a space give length 0.
        text.setBuffer(new byte[] {0, (byte) 0xFF, 32});
        assertEquals(0, text.getLength());
    }

    @Test
    public void ticksRunOutOnTheirLastCallAndStartAgain() {
        TextBuffer text = new TextBuffer();
        // advance returns true for 19 calls, false on the 20th, then starts a new round.
        for (int call = 1; call < 20; call++) {
            assertTrue(text.advance());
        }
        assertFalse(text.advance());
        assertTrue(text.advance());
        TimeoutCounter counter = new TimeoutCounter();
        // After 29 calls, reset restarts the count: 59 true calls follow, then false on the 60th.
        for (int call = 1; call < 30; call++) {
            counter.advance();
        }
        counter.reset();
        for (int call = 1; call < 60; call++) {
            assertTrue(counter.advance());
        }
        assertFalse(counter.advance());
        assertTrue(counter.advance());
    }

    @Test
    public void namesAreReadAsUnicodeBytes() {
        FolderInfo folder = new FolderInfo();
        // Offset 1 skips the first byte; the six bytes read are a little-endian byte order mark
        // followed by AB.
        folder.setFolderStringBytes(new byte[] {9, (byte) 0xFF, (byte) 0xFE, 'A', 0, 'B', 0}, 1, 6);
        assertEquals("AB", folder.getFolderString());
        TrackInfo track = new TrackInfo();
        // Without a mark, the bytes are read high byte first, giving Hi.
        track.setTrackStringBytes(new byte[] {0, 'H', 0, 'i'}, 0, 4);
        assertEquals("Hi", track.getTrackString());
    }
}
