/*
 * Declares a device control contract made of no-argument commands, setters taking one or two ints,
 * a boolean or a name, a two-int select and a raw byte write. It holds no state and fixes no call
 * order; each implementing class defines what its calls do.
 */
package com.bravevel.jheqchart_application_1.service;

public interface DeviceProtocol {
    void close();

    void clear();

    void finish();

    void flush();

    void next();

    void previous();

    void open();

    void pause();

    void stop();

    void read();

    void resume();

    void refresh();

    void sync();

    void start();

    void setBounds(int i);

    void setEnabled(boolean enabled);

    void setIndex(int i);

    void setLength(int i);

    void setMode(int i);

    void setName(String name);

    void setOffset(int i, int j);

    void setPosition(int i, int j);

    void setRange(int i, int j);

    void setSize(int i, int j);

    void setSpeed(int i);

    void setVolume(int i);

    void write(byte[] data);

    void select(int i, int j);
}
