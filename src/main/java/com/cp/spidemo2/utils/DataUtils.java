/*
 * Turns bytes into the hex text used for display and logs, always through SpiUtils.bytes_String16,
 * and names the mode byte of a TDataMode answer.
 */
package com.cp.spidemo2.utils;

import com.ralvidor.supportlib.SPICore;

public class DataUtils {

    /**
     * 字节数组转十六进制字符串
     */
    public static String saveHex2String(byte[] data) {
        return SpiUtils.bytes_String16(data);
    }

    /**
     * The name of the CAN data mode in the board's TDataMode answer.
     */
    public static String getDataMode(byte mode) {
        switch (mode) {
            case SPICore.TX_CMD_CANNORMAL:
                return "CAN";
            case SPICore.TR_CMD_CANOBD:
                return "OBD";
            case SPICore.TR_CMD_CANJ1939:
                return "J1939";
            default:
                // A mode byte other than the three known commands comes back as its hex text
                // instead of a name.
                return SpiUtils.bytes_String16(new byte[]{mode});
        }
    }
}
