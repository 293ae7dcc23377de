/*
 * Builds byte frames for the board's MCU. Each Send factory pairs a command byte from SPICore with
 * a one-byte argument. pack wraps them with a length, two running sums and the start and end
 * markers, and returns the raw array for the caller to write.
 */
package com.cp.spidemo2.utils;

import com.ralvidor.supportlib.SPICore;

import java.io.ByteArrayOutputStream;

/**
 * Commands for the board's MCU, as whole frames: 0x55 0x02, body, 0x55 0x03. Body: cmd, length
 * (2 bytes, big-endian), data, sum1, sum2; each 0x55 in the body is sent twice.
 */
public class Command {

    public static class Send {

        public static byte[] Channel1() {
            return pack(SPICore.TR_CMD_QSCANCHANEL, new byte[]{0x01});
        }

        public static byte[] Channel2() {
            return pack(SPICore.TR_CMD_QSCANCHANEL, new byte[]{0x02});
        }

        public static byte[] Switch250K() {
            return pack(SPICore.TR_CMD_SETINFO, new byte[]{0x25});
        }

        public static byte[] Switch500K() {
            return pack(SPICore.TR_CMD_SETINFO, new byte[]{0x50});
        }

        public static byte[] ModeCan() {
            return pack(SPICore.TX_CMD_QSCANMODE, new byte[]{SPICore.TX_CMD_CANNORMAL});
        }

        /**
         * 23 zero bytes, clocked out to read one SPI transfer.
         */
        public static byte[] SetNull() {
            return new byte[23];
        }
    }

    public static byte[] pack(byte cmd, byte[] data) {
        byte[] body = new byte[data.length + 5];
        body[0] = cmd;
        // The length counts only data, high byte first; e.g. one data byte gives 0x00 0x01.
        body[1] = (byte) (data.length >> 8);
        body[2] = (byte) data.length;
        System.arraycopy(data, 0, body, 3, data.length);
        int sum1 = 0, sum2 = 0;
        // Both sums run over cmd, the length and data, but not the two sum slots. sum2 adds up
        // each running sum1, so it also depends on byte order. Bytes are signed here and only the
        // low 8 bits are kept; e.g. body 22 00 02 00 01 gives sum1 0x25 and sum2 0xB1.
        for (int i = 0; i < body.length - 2; i++) {
            sum1 += body[i];
            sum2 += sum1;
        }
        body[body.length - 2] = (byte) sum1;
        body[body.length - 1] = (byte) sum2;

        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x55);
        frame.write(0x02);
        for (byte b : body) {
            frame.write(b);
            // Doubling happens after the sums, so the sums cover the plain body. The four marker
            // bytes are written outside this loop and are never doubled.
            if (b == 0x55) {
                frame.write(b);
            }
        }
        frame.write(0x55);
        frame.write(0x03);
        return frame.toByteArray();
    }
}
