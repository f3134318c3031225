/*
 * Holds a 14-byte text field, three flags and a tick counter, all behind the instance lock.
 * setBuffer stores space-padded text, getLength measures it without trailing padding, and advance
 * counts ticks that run out every 20 calls.
 */
package com.bravevel.jheqchart_application_1.service;

public class TextBuffer {

    private boolean ready = false;
    private boolean loaded = false;
    private boolean dirty = false;
    private int tickCount = 0;
    private byte[] buffer = new byte[14];

    /**
     * Returns true on calls 1 to 19 after a reset. The 20th call returns false and restarts the
     * count.
     */
    public synchronized boolean advance() {
        boolean result = false;
        this.tickCount++;
        if (this.tickCount >= 20) {
            this.tickCount = 0;
        } else {
            result = true;
        }
        return result;
    }

    public synchronized void resetTick() {
        this.tickCount = 0;
    }

    /**
     * Returns the internal array itself, so writes by the caller change the stored text.
     */
    public synchronized byte[] getBuffer() {
        return this.buffer;
    }

    // Length up to the last byte that is not 0, a space or 0xFF
    public synchronized int getLength() {
        // Scans from index 13 downward. For "AB" padded with spaces, index 1 is the first
        // non-padding byte, found at i = 12, so the length is 14 - 12 = 2.
        for (int i = 0; i < 14; i++) {
            if (!(this.buffer[13 - i] == (byte) 0 || this.buffer[13 - i] == (byte) 32 || this.buffer[13 - i] == (byte) -1)) {
                return 14 - i;
            }
        }
        return 0;
    }

    public synchronized boolean isDirty() {
        return this.dirty;
    }

    public synchronized boolean isReady() {
        return this.ready;
    }

    public synchronized boolean isLoaded() {
        return this.loaded;
    }

    public synchronized void setBuffer(byte[] input) {
        // Filling with spaces first means shorter input leaves no old bytes behind. Input longer
        // than 14 bytes is cut off, and null input throws.
        for (int i = 0; i < 14; i++) {
            this.buffer[i] = (byte) 32;
        }
        if (input.length < 14) {
            System.arraycopy(input, 0, this.buffer, 0, input.length);
        } else {
            System.arraycopy(input, 0, this.buffer, 0, 14);
        }
    }

    public synchronized void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public synchronized void setReady(boolean ready) {
        this.ready = ready;
    }

    public synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
