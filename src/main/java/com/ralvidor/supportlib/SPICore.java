/*
 * Wraps a native library that drives one SPI device node through a single shared instance, whose
 * constructor passes the chosen device path to native init. Callers pick the path with
 * setDeviceName, get the instance, send command frames through the native write, and receive
 * incoming data through a registered listener via two private forwarding methods.
 * makeNormalCANDatapack builds a fixed 14-byte CAN payload for writeNormalCANFrame or writeFrame.
 * release calls native deinit and clears the shared instance, so the next getInstance builds and
 * initialises a fresh one.
 */
package com.ralvidor.supportlib;

import android.util.Log;

public class SPICore {

    static {
        System.loadLibrary("supportlib");
    }

    public static final String TAG = SPICore.class.getSimpleName();

    //    通信底层设备
    public static final String SPI0_0 = "/dev/spidev0.0";
    public static final String SPI0_1 = "/dev/spidev0.1";
    public static final String SPI1_0 = "/dev/spidev1.0";
    public static final String SPI1_1 = "/dev/spidev1.1";
    public static final String SPI2_0 = "/dev/spidev2.0";
    public static final String SPI2_1 = "/dev/spidev2.1";
    public static final String SPI3_0 = "/dev/spidev3.0";
    public static final String SPI3_1 = "/dev/spidev3.1";
    public static final String SPI4_0 = "/dev/spidev4.0";
    public static final String SPI4_1 = "/dev/spidev4.1";
    public static final String SPI5_0 = "/dev/spidev5.0";
    public static final String SPI5_1 = "/dev/spidev5.1";

    /**
     * 标准CAN ID
     */
    private static final int STD_MAX_CANID = 0x7FF;

    /**
     * 扩展CAN ID
     */
    private static final int EXT_MAX_CANID = 0x1FFFFFFF;

    /**
     * 发送一般数据帧到底层发送
     */
    public final static byte TX_CMD_CANNORMAL = 0x40;

    public final static byte TX_CMD_QUERY = 0x20;
    public final static byte TX_CMD_GPIOTEST = (byte) 0x90;
    public final static byte TX_CMD_QSCANMODE = (byte) 0x80;

    public final static byte RX_CMD_VERSION = 0x21;
    public final static byte RX_CMD_VOLTAGE = 0x33;
    public final static byte RX_CMD_GPIOTESTRSP = (byte) 0x91;
    public final static byte RX_CMD_QSCANMODERSP = (byte) 0x81;

    public final static byte RX_CMD_CANRELAY = 0x41;

    public final static byte TR_CMD_COMMODE = 0x22;
    public final static byte TR_CMD_SETINFO = 0x30;
    public final static byte TR_CMD_SETINFORSP = 0x31;
    public final static byte TR_CMD_FILTER = 0x50;
    public final static byte TR_CMD_FILTERCLR = 0x51;
    public final static byte TR_CMD_CANOBD = 0x60;
    public final static byte TR_CMD_CANJ1939 = 0x70;
    public final static byte TR_CMD_QSCANCHANEL = (byte) 0x82;
    public final static byte TR_CMD_QSCANCHANELRSP = (byte) 0x83;

    /**
     * Only the constructor reads this, so setDeviceName takes effect only if it runs before the
     * first getInstance or after release.
     */
    private static String sName = SPI2_0;
    private String mDeviceName = SPI2_0;
    private static volatile SPICore spicoreInstance = null;

    private OnDataReceiveListenr mReceiveListenr = null;

    private SPICore() {
        mDeviceName = sName;
        init(mDeviceName);
    }

    public static void setDeviceName(String name) {
        sName = name;
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the second check inside the lock stops two threads from both
     * constructing one.
     */
    public static SPICore getInstance() {

        if (spicoreInstance == null) {
            synchronized (SPICore.class) {
                if (spicoreInstance == null) {
                    spicoreInstance = new SPICore();
                }
            }
        }
        return spicoreInstance;
    }

    public native void write(byte btCmd, short wLength, byte[] byData);

    /**
     * 向底层传送普通CAN 数据帧
     */
    public void writeNormalCANFrame(byte[] bButContent) {
        // The length sent is the array length cast to short; a null array throws here.
        write(TX_CMD_CANNORMAL, (short) bButContent.length, bButContent);
    }

    /**
     * 构造一个发送给底层的数据帧
     */
    public byte[] makeNormalCANDatapack(byte btCmd, byte nbExtId, byte nbRTR, int lCanID, byte[] btData) {
        int i;
        int len = btData != null ? btData.length : 0;

        // More than 8 data bytes is rejected with an error log and a null result, so callers must
        // check the result before writing it.
        if (len > 8) {
            Log.e(TAG, "candata.length must  <= 8, ex. byte[] candata=new byte[8];!!!");
            return null;
        }

        // Holds 6 header bytes (command, four ID bytes, data length) plus up to 8 data bytes;
        // unused trailing bytes stay zero.
        byte[] data = new byte[14];

        if (nbExtId == 0) {
            // Standard IDs are capped at 0x7FF and shifted into the top 11 bits, e.g. 0x123
            // becomes 0x24600000, giving ID bytes 24 60 00 00.
            if (lCanID >= STD_MAX_CANID) {
                lCanID = STD_MAX_CANID;
            }
            lCanID <<= 21;
        } else {
            // Extended IDs are capped at 0x1FFFFFFF, shifted left 3 and flagged with bit 2, e.g.
            // 0x18DAF110 becomes 0xC6D78884; negative IDs pass the cap unchanged in both branches.
            if (lCanID >= EXT_MAX_CANID) {
                lCanID = EXT_MAX_CANID;
            }
            lCanID <<= 3;
            lCanID |= 0x00000004;
        }

        // Bit 1 marks a remote frame in either ID format.
        if (nbRTR != 0) {
            lCanID |= 0x00000002;
        }

        data[0] = btCmd;
        data[1] = (byte) ((lCanID >> 24) & 0xFF);
        data[2] = (byte) ((lCanID >> 16) & 0xFF);
        data[3] = (byte) ((lCanID >> 8) & 0xFF);
        data[4] = (byte) (lCanID & 0xFF);
        data[5] = (byte) len;
        for (i = 0; i < len; i++) {
            data[i + 6] = btData[i];
        }
        return data;
    }

    public void writeFrame(byte btCmd, byte[] byData) {
        write(btCmd, (short) byData.length, byData);
    }

    public void registerReceiveCallback(OnDataReceiveListenr l) {
        // A null listener is ignored, so the current listener cannot be cleared this way.
        if (l != null) {
            mReceiveListenr = l;
        }
    }

    public void release() {
        deinit();
        // Clearing the instance makes the next getInstance construct a new one, which runs init
        // again with the current sName.
        spicoreInstance = null;
    }

    /**
     * Forwards to the listener if one is registered; otherwise the received data is dropped.
     */
    private void onDataReceive(byte btCmd, short wLength, byte[] data) {
        if (mReceiveListenr != null) {
            mReceiveListenr.onReceive(btCmd, wLength, data);
        }
    }

    private void onNCANReceive(int lID, byte byService, byte btExId, byte btRtr, byte byDT, byte[] data) {
        if (mReceiveListenr != null) {
            mReceiveListenr.onNormalCANReceive(lID, byService, btExId, btRtr, byDT, data);
        }
    }

    public interface OnDataReceiveListenr {
        void onReceive(byte btCmd, short wLength, byte[] data);
        void onNormalCANReceive(int lID, byte byService, byte btExId, byte btRtr, byte byDT, byte[] data);
    }

    private native void init(String name);
    public native boolean startLoop();
    public native void stopLoop();
    public native boolean isRunning();
    public native void dropBufferData();
    private native void deinit();
}
