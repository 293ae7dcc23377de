/*
 * Runs the three SPI threads together against NativeSPI, with no activity. It checks that a queued
 * send is resolved and counted per channel, and that a mode answer reaches SpiUtils' handler.
 * QueryThread is given the resolver to pass frames to, and OnlyReadThread polls on its own. The
 * static QueryThread.q_data and OnlyReadThread.flag are shared by the threads and read by the
 * test.
 */
package com.cp.spidemo2.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.cp.spidemo2.bean.DataBean;
import com.cp.spidemo2.utils.Command;
import com.cp.spidemo2.utils.SpiUtils;
import com.ralvidor.spi.NativeSPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpiThreadsTest {

    @Test
    public void queriedAndPolledFramesAreCountedPerChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HandlerThread looper = new HandlerThread("mode");
        looper.start();
        BlockingQueue<Integer> modes = new ArrayBlockingQueue<>(4);
        // The handler runs on its own HandlerThread and only records msg.what, so the mode answer
        // can be awaited with poll.
        SpiUtils spiUtils = new SpiUtils(new Handler(looper.getLooper(), msg -> modes.add(msg.what)), 0, 0);
        NativeSPI spi = new NativeSPI();
        ResolverThread resolver = new ResolverThread(app, spiUtils);
        QueryThread query = new QueryThread(app, spi, true, resolver);
        OnlyReadThread reader = new OnlyReadThread(app, spi);
        BlockingQueue<Boolean> done = new ArrayBlockingQueue<>(4);
        // Every result the query reports is queued for the test to poll.
        query.setListener(done::add);
        resolver.start();
        reader.start();
        query.start();

        DataBean bean = new DataBean();
        bean.setChannel(1);
        bean.setId(new byte[]{0x00, 0x00, 0x01, 0x23});
        // Each 0x55 is sent twice in the frame.
        bean.setData(new byte[]{0x55, 0x55, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66});
        bean.setTimes(2);
        bean.setInterval(100);
        bean.setCount(2);
        query.setData(1, bean);
        waitFor(() -> OnlyReadThread.flag);  // polling pauses while a query waits

        // The send's result must arrive within 5 s and be false.
        assertEquals(Boolean.FALSE, done.poll(5, TimeUnit.SECONDS));
        // 4 = count 2 × times 2 frames, all on channel 1, and q_data must also have drained.
        waitFor(() -> spiUtils.setreslovercouncan1() == 4 && QueryThread.q_data.isEmpty());
        // The extra 300 ms shows that no late frame arrives and that polling has resumed, with
        // flag back to false.
        Thread.sleep(300);
        assertEquals(4, spiUtils.setreslovercouncan1());
        assertEquals(0, spiUtils.setreslovercouncan2());
        assertFalse(OnlyReadThread.flag);

        // q_data is shared with the running threads, so it is locked while the test offers to it.
        synchronized (QueryThread.q_data) {
            // A packed 0x22 answer with data 00 01, given as hex text the way the threads carry
            // frames, should make the resolver post MSG_UPDATE_SPI.
            QueryThread.q_data.offer(SpiUtils.bytes_String16(Command.pack((byte) 0x22, new byte[]{0x00, 0x01})));
        }
        assertEquals(Integer.valueOf(SpiUtils.MSG_UPDATE_SPI), modes.poll(5, TimeUnit.SECONDS));

        // Each thread is closed and joined so none outlives the test, and the looper thread is
        // quit last.
        query.closeThread();
        reader.closeThread();
        resolver.closeThread();
        query.join();
        reader.join();
        resolver.join();
        looper.quit();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
