/*
 * Decodes framed byte streams into commands, counts relayed CAN frames per channel, and reports
 * communication-mode status to a Handler. parseData removes framing and escape bytes into
 * m_RecvPack and checks the two trailing checksum bytes with verify. It then routes on the first
 * decoded byte to handleCanData or handleCanDataType, and recurses on any bytes left after the
 * frame through m_pRecvBuf. These buffers and the counters are instance fields reused on every
 * call with no locking. Static helpers convert between hex strings and byte arrays.
 */
package com.cp.spidemo2.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cp.spidemo2.bean.DataType;
import com.ralvidor.supportlib.SPICore;

/**
 * The type Spi utils.
 */
public class SpiUtils
{
    private static final String TAG = "SpiUtils";
    /**
     * Message.what codes; handleCanDataType sends MSG_UPDATE_UART for status 0 and MSG_UPDATE_SPI
     * for status 1.
     */
    public static final int MSG_UPDATE_SPI = 1;
    public static final int MSG_UPDATE_UART = 0;
    public static final int MSG_UPDATE_250 = 3;
    public static final int MSG_UPDATE_500 = 4;
    public static final int MSG_UPDATE_TEXT = 16;
    public static final int MSG_UPDATE_CHANNEL1 = 5;
    public static final int MSG_UPDATE_CHANNEL2 = 6;
    private Handler handler;
    /**
     * A decoded frame longer than 10240 bytes overflows m_RecvPack, and parseData's catch turns
     * that into a silent return.
     */
    private int BUF_SIZE = 10240;
    private int m_nBufLen = 0;
    private byte[] m_RecvPack = new byte[BUF_SIZE];
    private byte[] m_pRecvBuf = new byte[BUF_SIZE];
    /**
     * Reused for each frame; payload takes 16 bytes from frame offset 3.
     */
    private byte[] payload = new byte[16];
    private byte[] cmd = new byte[1];
    private byte[] cmdStatus = new byte[1];
    private byte[] channelcmd = new byte[1];
    private int count = 0;
    /**
     * Per-channel counts of relayed CAN frames, read by setreslovercouncan1/2 and zeroed by
     * setCountcan1/2.
     */
    private int countcan1 = 0;
    private int countcan2 = 0;
    /**
     * Returns the channel-1 count without resetting it.
     */
    public int setreslovercouncan1()
    {
        return countcan1;
    }
    public int setreslovercouncan2()
    {
        return countcan2;
    }
    public void setCountcan1()
    {
        countcan1 = 0;
    }
    public void setCountcan2()
    {
        countcan2 = 0;
    }
    /**
     * Instantiates a new Spi utils.
     *
     * @param handler the handler
     */
    public SpiUtils(Handler handler, int countcan1, int countcan2)
    {
        // Counters start from the given values, not from zero.
        this.countcan1 = countcan1;
        this.countcan2 = countcan2;
        this.handler = handler;
    }

    /**
     * Handle can data.
     *
     * @param data the data
     */
    public void handleCanData(byte[] data)
    {
        // Layout: byte 0 is the channel, bytes 1-4 the id, byte 5 the data length, data from byte
        // 6. Bits 0x06 of id[3] pick standard or extended, data or remote frame.
        byte[] id = new byte[4];
        System.arraycopy(data,1,id,0,4);
        switch (id[3] & 0x06)
        {
            case 0x00:  //标准数据帧格式
                // The length byte is signed, so this keeps it between 0 and the bytes after offset
                // 6; with the 16-byte payload that is 0 to 10.
                if (data[5] >= 0 && data[5] <= data.length - 6)
                {
                    byte[] sdata = new byte[data[5]];
                    System.arraycopy(data,6,sdata,0,sdata.length);
                }
                break;
            case 0x02: //标准遥控帧格式
                break;
            case 0x04: //扩展数据帧格式
                if (data[5] >= 0 && data[5] <= data.length - 6)
                {
                    byte[] edata = new byte[data[5]];
                    System.arraycopy(data,6,edata,0,edata.length);
                }
                break;
            case 0x06: //扩展遥控帧格式
                break;
        }
        // Channel byte 1 counts as channel 1; any other value, including 0, counts as channel 2,
        // for every frame kind.
        if(data[0] == 1)
        {
            countcan1++;
        }else {
            countcan2++;
        }
    }

    /**
     * Gets id.
     *
     * @param sid the sid
     * @return the id
     */
    public static byte[] getId(String sid)
    {
        return int2byte(sid, 4);
    }

    /**
     * Gets data.
     *
     * @param sdata the sdata
     * @return the data
     */
    public static byte[] getData(String sdata)
    {
        return int2byte(sdata, 8);
    }

    /**
     * Int 2 byte byte [ ].
     *
     * @param data       the data
     * @param byte_count the byte count
     * @return the byte [ ]
     */
    public static byte[] int2byte(String data, int byte_count)
    {
        // Reads two hex digits per byte: "0000012A" with byte_count 4 gives {0x00, 0x00, 0x01,
        // 0x2A}.
        byte[] byte_data = new byte[byte_count];
        // Odd or too short input yields an all-zero array; longer input parses only the first
        // byte_count pairs. A non-hex pair makes parseInt throw NumberFormatException to the
        // caller.
        if (data.length() % 2 != 0 || data.length() < byte_count * 2)
        {
            return byte_data;

        }
        for (int i = 0; i < byte_count; i++)
        {
            String tmp = data.substring(i * 2, i * 2 + 2);
            byte_data[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
        }
        return byte_data;
    }

    /**
     * Parse data.
     *
     * @param data the data
     * @param nLen the n len
     */
    public void parseData(byte[] data, int nLen)
    {
        boolean bStart = false;  //默认沒有收到包头
        boolean bEnd = false;
        int pos = 0;
        int packLen = 0;
        int remain;
        // Clearing means a frame shorter than 19 bytes leaves zeros, not stale bytes from an
        // earlier frame, in payload.
        for (int i = 0; i != BUF_SIZE; i++)
        {
            m_RecvPack[i] = 0x00;
        }
        try
        {
            while (pos < nLen)
            {
                // Bytes before a 0x55 0x02 start marker are dropped.
                if (data[pos] != 0x55)
                {
                    if (bStart)
                    {
                        m_RecvPack[packLen++] = data[pos];
                    }
                    pos++;
                    continue;
                }
                pos++;
                // A lone 0x55 at the end of the input ends the call and those bytes are not kept.
                if (pos >= nLen)
                {
                    return;
                }
                if (data[pos] == 0x02)
                {
                    bStart = true;
                    pos++;
                    continue;

                } else if ((data[pos] == 0x03) && bStart)
                {
                    pos++;
                    bEnd = true;
                    break;

                } else
                {
                    // an escaped 0x55 is kept as data
                    if (data[pos] == 0x55)
                    {
                        m_RecvPack[packLen++] = data[pos];
                    }
                    // Any other byte after 0x55, such as 0x03 before a start marker, is dropped
                    // together with the 0x55.
                    pos++;
                    continue;
                }
            }
            if (bEnd == false)
            {
                return;
            }
            // The last two decoded bytes are the checksums over all bytes before them.
            if (verify(m_RecvPack, packLen) == false)
            {
                return;
            }
            // Offsets: command at byte 0, payload from byte 3, status at byte 4.
            System.arraycopy(m_RecvPack, 3, payload, 0, payload.length);
            System.arraycopy(m_RecvPack, 0, cmd, 0, cmd.length);
            System.arraycopy(m_RecvPack, 4, cmdStatus, 0, cmdStatus.length);
            // Frames with other command values pass all checks but trigger nothing.
            if (cmd[0] == SPICore.RX_CMD_CANRELAY)
            {
                handleCanData(payload);
            } else if (cmd[0] == SPICore.TR_CMD_COMMODE)
            {
                handleCanDataType(payload, DataType.QuerySpi,cmdStatus[0]);
            }
            remain = nLen - pos;
            if (remain == 0)
            {
                return;
            }
        } catch (Exception e)
        {
            // Any exception drops the current frame and all bytes after it.
            e.printStackTrace();
            return;
        }
        // parse the bytes left after this packet
        System.arraycopy(data, pos, m_pRecvBuf, 0, remain);
        // Each extra frame in one buffer adds a recursion level; copying from m_pRecvBuf into
        // itself is defined behaviour for System.arraycopy.
        parseData(m_pRecvBuf, remain);
    }

    /**
     * Verify boolean.
     *
     * @param pack the pack
     * @param len  the len
     * @return the boolean
     */
    private boolean verify(byte[] pack, int len)
    {
        // Two running sums: for bytes 1, 2, 3 sum1 goes 1, 3, 6 and sum2 goes 1, 4, 10, so the
        // frame must end with 0x06 0x0A.
        int newSum1 = 0x00;
        int newSum2 = 0x00;
        try
        {
            // With len below 2 the checksum reads use a negative index, and the catch returns
            // false.
            for (int i = 0; i < len - 2; i++)
            {
                newSum1 += pack[i];
                newSum2 += newSum1;
            }
            byte relSum1 = (byte) (pack[len - 2] & 0xFF);
            byte relSum2 = (byte) (pack[len - 1] & 0xFF);
            byte calSum1 = (byte) (newSum1 & 0xFF);
            byte calSum2 = (byte) (newSum2 & 0xFF);
            if (calSum1 == relSum1 && calSum2 == relSum2)
            {
                return true;
            } else
            {
                return false;
            }
        } catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Handle can data type.
     *
     * @param data the data
     * @param type the type
     */
    private void handleCanDataType(byte[] data, DataType type, byte cmdstatus)
    {
        // parseData passes only QuerySpi here; the payload is logged as text by the default
        // charset.
        switch (type)
        {
            case TAccOn:
                Log.e(TAG, "AccStatus" + new String(data));
            case QuerySpi:
                // Status values other than 0 and 1 send no message.
                if(cmdstatus == 0x00)
                {
                    updateText(null, MSG_UPDATE_UART);
                }else if(cmdstatus == 0x01)
                {
                    updateText(null, MSG_UPDATE_SPI);
                }
                break;
            case TMcuVoltage:
                Log.e(TAG, "Voltage:" + new String(data));
                break;
            case TMcuVersion:
                Log.e(TAG, "Version:" + new String(data));
                break;
            default:
                break;
        }
    }

    /**
     * Emits the high nibble then the low nibble in uppercase; masking with 0x0f undoes sign
     * extension, so {0x1A, (byte) 0xF0} gives "1AF0".
     */
    public static String bytes_String16(byte[] b)
    {
        char[] tempChars = new char[16];
        tempChars[0] = '0';
        tempChars[1] = '1';
        tempChars[2] = '2';
        tempChars[3] = '3';
        tempChars[4] = '4';
        tempChars[5] = '5';
        tempChars[6] = '6';
        tempChars[7] = '7';
        tempChars[8] = '8';
        tempChars[9] = '9';
        tempChars[10] = 'A';
        tempChars[11] = 'B';
        tempChars[12] = 'C';
        tempChars[13] = 'D';
        tempChars[14] = 'E';
        tempChars[15] = 'F';
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++)
        {
            sb.append(tempChars[(b[i] >> 4 & 0x0f)]);
            sb.append(tempChars[(b[i] & 0x0f)]);
        }
        return sb.toString();
    }

    /**
     * Hex string to bytes byte [ ].
     *
     * @param hexString the hex string
     * @return the byte [ ]
     */
    public byte[] hexStringToBytes(String hexString)
    {
        // Null or empty input returns null; an odd trailing character is ignored, so "1a2b5" gives
        // {0x1A, 0x2B}.
        if (hexString == null || hexString.equals(""))
        {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++)
        {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Char to byte byte.
     *
     * @param c the c
     * @return the byte
     */
    private static byte charToByte(char c)
    {
        // The index in the digit string is the nibble value 0 to 15.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Update text.
     *
     * @param trans the trans
     * @param what  the what
     */
    public void updateText(String trans, int what)
    {
        // Message.obtain takes a pooled Message, and the Handler delivers it on its Looper's
        // thread; status updates carry a null obj.
        Message message = Message.obtain();
        message.what = what;
        message.obj = trans;
        handler.sendMessage(message);
    }
}
