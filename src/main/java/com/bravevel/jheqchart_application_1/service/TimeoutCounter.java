/*
 * Holds an int value, two flags and a tick counter, each access taken under the instance lock.
 */
package com.bravevel.jheqchart_application_1.service;

public class TimeoutCounter {

    private int value = 0;
    private boolean locked = false;
    private boolean active = false;
    private int tick = 0;

    /**
     * Returns true on ticks 1 to 59. The 60th tick returns false and wraps to 0; reset restarts
     * the count at any point.
     */
    public synchronized boolean advance() {
        this.tick++;
        if (this.tick >= 60) {
            this.tick = 0;
            return false;
        }
        return true;
    }

    public synchronized void reset() {
        this.tick = 0;
    }

    public synchronized int getValue() {
        return this.value;
    }

    public synchronized boolean isLocked() {
        return this.locked;
    }

    public synchronized boolean isActive() {
        return this.active;
    }

    public synchronized void setValue(int value) {
        this.value = value;
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }
}
