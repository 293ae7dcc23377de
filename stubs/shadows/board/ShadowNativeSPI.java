/*
 * Stand-in for the SPI board behind NativeSPI's native library (spidev), which drives /dev/spidev
 * and the board's MCU and can't be had here: a Robolectric shadow of NativeSPI's called native
 * methods. Each CAN frame sent is looped back by the bus as a 0x41 MCU frame, handed on as a hex
 * string: the first answers the transfer, the others wait on the board until TestXfer reads them.
 */
package board;

import com.cp.spidemo2.utils.Command;
import com.cp.spidemo2.utils.SpiUtils;
import com.ralvidor.spi.NativeSPI;
import com.ralvidor.supportlib.SPICore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@Implements(NativeSPI.class)
public class ShadowNativeSPI {

    private final Queue<String> waiting = new ConcurrentLinkedQueue<>();

    @Implementation
    protected String CreateTransferProTocal(int channel, int format, int type, byte[] id, byte[] data,
                                            int times, int interval) {
        int canId = ((id[0] & 0xff) << 24) | ((id[1] & 0xff) << 16) | ((id[2] & 0xff) << 8) | (id[3] & 0xff);
        byte[] payload = SPICore.getInstance().makeNormalCANDatapack((byte) channel, (byte) format,
                (byte) type, canId, data);
        String frame = SpiUtils.bytes_String16(Command.pack(SPICore.RX_CMD_CANRELAY, payload));
        for (int i = 1; i < times; i++) {
            waiting.offer(frame);
        }
        return frame;
    }

    @Implementation
    protected boolean hasDate() {
        return !waiting.isEmpty();
    }

    @Implementation
    protected String TestXfer(byte[] txbuf, int txlength, byte[] rxbuf) {
        String frame = waiting.poll();
        return frame == null ? "" : frame;
    }
}
