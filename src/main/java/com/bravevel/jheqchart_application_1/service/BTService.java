package com.bravevel.jheqchart_application_1.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.dsp.core.protocol.Addresses;
import app.dsp.core.protocol.DeviceConfig;
import app.dsp.core.util.LogUtil;

/**
 * Holds the device's register values and sends them over the Bluetooth link. A frame is the
 * address and the value, two bytes each with the high byte first, then the CRC-16 of those four
 * bytes with the low byte first. Without a link the values are still held and nothing is written.
 */
public class BTService {

    private static final String TAG = "BTService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int[][] ADDRESS_TABLES = {Addresses.gain, Addresses.delay, Addresses.mute,
            Addresses.router, Addresses.highPassState, Addresses.lowPassState, Addresses.highPassType,
            Addresses.lowPassType, Addresses.mixInput, Addresses.mixPrimary, Addresses.mixSecondary};

    private final Map<Integer, Integer> values = new HashMap<>();
    // The frames of each updating track, written together when its update ends
    private final Map<Integer, ByteArrayOutputStream> heldFrames = new HashMap<>();
    private BluetoothSocket socket;

    public void connect(BluetoothDevice device) {
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (IOException e) {
            LogUtil.debug(TAG, "connect failed: " + e);
            close();
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogUtil.debug(TAG, "close failed: " + e);
        }
        socket = null;
    }

    /**
     * Returns 0 for an address never written.
     */
    public int getValue(int address) {
        Integer value = values.get(address);
        return value == null ? 0 : value;
    }

    public void putValue(int address, int value) {
        values.put(address, value);
    }

    public void sendValue(int address) {
        int value = getValue(address);
        byte[] frame = {(byte) (address >> 8), (byte) address, (byte) (value >> 8), (byte) value, 0, 0};
        int crc = Crc16.crc16(frame, 4);
        frame[4] = (byte) crc;
        frame[5] = (byte) (crc >> 8);
        ByteArrayOutputStream held = heldFrames.get(trackOf(address));
        if (held != null) {
            held.write(frame, 0, frame.length);
        } else {
            write(frame);
        }
    }

    /**
     * While a track updates, the frames of its addresses are held; when it ends they go out in one
     * write, so the device gets them together.
     */
    public void setTrackUpdating(int track, boolean updating) {
        if (updating) {
            heldFrames.put(track, new ByteArrayOutputStream());
        } else {
            ByteArrayOutputStream held = heldFrames.remove(track);
            if (held != null && held.size() > 0) {
                write(held.toByteArray());
            }
        }
    }

    /**
     * In link mode the tracks pair up as 0-1, 2-3, 4-5 and 6-7. Returns -1 when link mode is off or
     * the partner is not below trackCount.
     */
    public int getLinkedTrack(int track) {
        int partner = track ^ 1;
        if (!SlotState.hasCurrent() || partner >= DeviceConfig.trackCount) {
            return -1;
        }
        return partner;
    }

    private static int trackOf(int address) {
        for (int[] table : ADDRESS_TABLES) {
            for (int i = 0; i < table.length; i++) {
                if (table[i] == address) {
                    // Each table holds the same number of slots for every track.
                    return i * DeviceConfig.trackIds.length / table.length;
                }
            }
        }
        return -1;
    }

    private void write(byte[] bytes) {
        if (socket == null) {
            return;
        }
        try {
            socket.getOutputStream().write(bytes);
        } catch (IOException e) {
            LogUtil.debug(TAG, "write failed: " + e);
        }
    }
}
