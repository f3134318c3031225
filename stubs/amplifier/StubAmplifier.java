package amplifier;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.bravevel.jheqchart_application_1.service.Crc16;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in of the DSP amplifier for runs under Robolectric; the device itself is not rebuilt.
 * Given as a shadow of BluetoothDevice (@Config(shadows = StubAmplifier.class)), it joins the
 * RFCOMM socket that the app opens to a bonded device to itself, reads the frames that the app
 * writes (address and value, two bytes each, high byte first, then the CRC-16 of those four bytes,
 * low byte first), checks each CRC and keeps the register values it received.
 */
@Implements(BluetoothDevice.class)
public class StubAmplifier extends ShadowBluetoothDevice {

    private static final Map<Integer, Integer> registers = new TreeMap<>();
    private static DataInputStream link;
    private static int badFrames;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        PipedInputStream received = new PipedInputStream(1 << 16);
        ((ShadowBluetoothSocket) Shadow.extract(socket)).setOutputStream(new PipedOutputStream(received));
        link = new DataInputStream(received);
        registers.clear();
        badFrames = 0;
        return socket;
    }

    /**
     * Reads the frames that have arrived and returns the register values received so far.
     */
    public static Map<Integer, Integer> registers() throws IOException {
        byte[] frame = new byte[6];
        while (link != null && link.available() >= frame.length) {
            link.readFully(frame);
            int crc = (frame[4] & 0xFF) | (frame[5] & 0xFF) << 8;
            if (crc == Crc16.crc16(frame, 4)) {
                registers.put((frame[0] & 0xFF) << 8 | frame[1] & 0xFF, (frame[2] & 0xFF) << 8 | frame[3] & 0xFF);
            } else {
                badFrames++;
            }
        }
        return registers;
    }

    // Frames whose CRC did not match
    public static int badFrames() {
        return badFrames;
    }
}
