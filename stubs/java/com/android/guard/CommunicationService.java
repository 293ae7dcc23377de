/*
 * Stand-in for the vendor's guard service, which owns the UART to the board's MCU and can't be had
 * here. It answers as the board would, computed from what it is sent, through the IProcessData
 * callback at once on the caller's thread. Frame: 0x55 0x02, body (cmd, 2-byte length, data, sum1,
 * sum2, each 0x55 doubled), 0x55 0x03.
 */
package com.android.guard;

import android.content.Context;

import com.ralvidor.supportlib.SPICore;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class CommunicationService {

    private static CommunicationService instance;

    private IProcessData callback;
    private boolean bound;
    private byte channel = 0x01;

    public static synchronized CommunicationService getInstance(Context context) {
        if (instance == null) {
            instance = new CommunicationService();
        }
        return instance;
    }

    public void setShutdownCountTime(int seconds) {
    }

    public void bind() {
        bound = true;
    }

    public boolean isBindSuccess() {
        return bound;
    }

    public void getData(IProcessData callback) {
        this.callback = callback;
    }

    /** Reads one MCU frame; one whose sums don't match is dropped. */
    public void send(byte[] frame) {
        byte[] body = unpack(frame);
        if (body == null) {
            return;
        }
        int len = ((body[1] & 0xff) << 8) | (body[2] & 0xff);
        byte[] data = Arrays.copyOfRange(body, 3, 3 + len);
        switch (body[0]) {
            case SPICore.TR_CMD_QSCANCHANEL:
                channel = data[0];
                answer(new byte[]{channel}, DataType.TChannel);
                break;
            case SPICore.TR_CMD_SETINFO:
                if (data[0] == 0x25) {
                    answer(data, DataType.TCan250);
                } else if (data[0] == 0x50) {
                    answer(data, DataType.TCan500);
                }
                break;
            case SPICore.TX_CMD_QSCANMODE:
                answer(new byte[]{data[0]}, DataType.TDataMode);
                break;
            default:
                break;
        }
    }

    /** The bus loops the frame back as SPICore packs it: channel, id word, length, data. */
    public void sendCan(byte[] id, byte[] data) {
        long canId = 0;
        for (byte b : id) {
            canId = (canId << 8) | (b & 0xff);
        }
        answer(SPICore.getInstance().makeNormalCANDatapack(channel, (byte) (canId <= 0x7FF ? 0 : 1), (byte) 0,
                (int) canId, data), DataType.TDataCan);
    }

    private void answer(byte[] bytes, DataType type) {
        if (callback != null) {
            callback.process(bytes, type);
        }
    }

    private static byte[] unpack(byte[] frame) {
        int n = frame.length;
        if (n < 9 || frame[0] != 0x55 || frame[1] != 0x02 || frame[n - 2] != 0x55 || frame[n - 1] != 0x03) {
            return null;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 2; i < n - 2; i++) {
            body.write(frame[i]);
            if (frame[i] == 0x55) {
                i++;
            }
        }
        byte[] b = body.toByteArray();
        int sum1 = 0, sum2 = 0;
        for (int i = 0; i < b.length - 2; i++) {
            sum1 += b[i];
            sum2 += sum1;
        }
        if ((byte) sum1 != b[b.length - 2] || (byte) sum2 != b[b.length - 1]) {
            return null;
        }
        return b;
    }

    public interface IProcessData {
        void process(byte[] bytes, DataType dataType);
    }
}
