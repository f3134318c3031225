/*
 * Holds three bytes and a ready flag, each access taking the instance lock, so one thread can
 * store bytes and mark them ready for another.
 */
package com.bravevel.jheqchart_application_1.service;

public class SharedBuffer {

    private boolean ready = false;
    /**
     * Valid indexes are 0 to 2; any other index throws.
     */
    private byte[] data = new byte[3];

    public synchronized byte getByte(int index) {
        return data[index];
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void setByte(int index, byte value) {
        data[index] = value;
    }

    public synchronized void setReady(boolean value) {
        this.ready = value;
    }
}
