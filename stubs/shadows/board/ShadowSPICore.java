/*
 * Stand-in for the SPI board behind SPICore's native library (supportlib), which drives
 * /dev/spidev and the board's MCU and can't be had here: a Robolectric shadow of SPICore's native
 * methods. While the loop runs, write() acts as the board and answers at once, on the writing
 * thread, through SPICore's own onDataReceive. Each write is logged under SPICore's tag once
 * answered.
 */
package board;

import android.util.Log;

import com.cp.spidemo2.utils.SpiUtils;
import com.ralvidor.supportlib.SPICore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(SPICore.class)
public class ShadowSPICore {

    @RealObject
    private SPICore core;

    private String deviceName;
    private volatile boolean running;
    /** Communication mode: 0x00 UART, 0x01 SPI. */
    private byte mode = 0x00;

    @Implementation
    protected void init(String name) {
        deviceName = name;
    }

    @Implementation
    protected boolean startLoop() {
        running = true;
        return true;
    }

    @Implementation
    protected void stopLoop() {
        running = false;
    }

    @Implementation
    protected void deinit() {
        running = false;
    }

    @Implementation
    protected boolean isRunning() {
        return running;
    }

    @Implementation
    protected void dropBufferData() {
    }

    @Implementation
    protected void write(byte cmd, short len, byte[] data) {
        if (running && cmd == SPICore.TR_CMD_COMMODE) {
            if (data[0] == 0x01) {
                mode = data[1];
            }
            answer(cmd, new byte[]{data[0], mode});
        } else if (running && cmd == SPICore.TX_CMD_CANNORMAL) {
            answer(SPICore.RX_CMD_CANRELAY, data.clone());
        }
        Log.i(SPICore.TAG, deviceName + " write " + SpiUtils.bytes_String16(new byte[]{cmd})
                + " " + SpiUtils.bytes_String16(data));
    }

    private void answer(byte cmd, byte[] data) {
        ReflectionHelpers.callInstanceMethod(core, "onDataReceive",
                ClassParameter.from(byte.class, cmd),
                ClassParameter.from(short.class, (short) data.length),
                ClassParameter.from(byte[].class, data));
    }
}
