/*
 * Computes a 16-bit checksum bit by bit, with no lookup table; the result fits in the low 16 bits
 * of the returned int.
 */
package com.bravevel.jheqchart_application_1.service;

public class Crc16 {

    // CRC-16/MODBUS over the first length bytes of the buffer
    public static int crc16(byte[] buffer, int length) {
        int crc = 65535;
        for (int i = 0; i < length; i++) {
            int value = buffer[i];
            int uShort;
            // Java bytes are signed, so a byte of -1 becomes 255 here.
            if (value < 0) {
                uShort = value + 256;
            } else {
                uShort = value;
            }
            crc = (crc ^ (uShort & 0xFF));
            for (int j = 0; j < 8; j++) {
                byte lowBit = (byte) (crc & 1);
                crc >>= 1;
                // Folds in 0xA001 only when the bit just shifted out was 1.
                if (lowBit == 1) {
                    crc ^= 0xA001;
                }
            }
        }
        return crc;
    }
}
