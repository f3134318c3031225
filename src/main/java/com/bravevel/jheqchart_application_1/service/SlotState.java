/*
 * Keeps one static current value shared by the whole class, plus a pair of channel indexes on each
 * instance. encodeSlot maps a slot number to a code without touching any state.
 */
package com.bravevel.jheqchart_application_1.service;

public class SlotState {

    /**
     * Static, so it is shared by every instance. hasCurrent treats 0 as none.
     */
    private static int current;

    /**
     * -1 means unset; isComplete is true only when both channels are set.
     */
    private int firstChannel = -1;
    private int secondChannel = -1;

    public static int getCurrent() {
        return current;
    }

    /**
     * Slots 1 to 6 give 0 to 5 and slots 13 to 15 give 6 to 8. Slots 7 to 12 and 16 to 18 give the
     * same codes with bit 0x80 set. Slot 22 gives 9, slot 23 gives 137 (9 | 0x80), and any other
     * slot gives 10. For example, slot 17 gives (17 - 16) + 6 = 7, then 7 | 0x80 = 135.
     */
    public static int encodeSlot(int slot) {
        if (slot >= 1 && slot <= 6) {
            return slot - 1;
        }
        if (slot >= 7 && slot <= 12) {
            return (slot - 7) | 0x80;
        }
        if (slot >= 13 && slot <= 15) {
            return (slot - 13) + 6;
        }
        if (slot >= 16 && slot <= 18) {
            return (slot - 16) + 6 | 0x80;
        }
        if (slot == 22) {
            return 9;
        }
        if (slot == 23) {
            return 137;
        }
        return 10;
    }

    public static boolean hasCurrent() {
        return current != 0;
    }

    public static void setCurrent(int value) {
        current = value;
    }

    public void clearFirst() {
        firstChannel = -1;
    }

    public void clearSecond() {
        secondChannel = -1;
    }

    public int getFirst() {
        return firstChannel;
    }

    public int getSecond() {
        return secondChannel;
    }

    public boolean isComplete() {
        return firstChannel != -1 && secondChannel != -1;
    }

    public void setFirst(int channelIndex) {
        firstChannel = channelIndex;
    }

    public void setSecond(int channelIndex) {
        secondChannel = channelIndex;
    }
}
