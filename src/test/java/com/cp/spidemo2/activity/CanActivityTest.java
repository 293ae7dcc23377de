/*
 * Drives CanActivity through its UI under Robolectric: it launches the activity as the launcher
 * would, clicks buttons and fills the send form, then checks button colours, the text view, toasts
 * and logs. Board traffic is seen only through log lines under SPICore.TAG, each holding a command
 * byte and its data in hex, which boardWrites counts. Sending partly runs off the main thread. So
 * the tests alternate sleeps with idling the paused main looper (waitFor), and they judge that a
 * repeat has ended when a count stops growing (assertStops).
 */
package com.cp.spidemo2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cp.spidemo2.R;
import com.cp.spidemo2.utils.SpiUtils;
import com.ralvidor.supportlib.SPICore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

@RunWith(RobolectricTestRunner.class)
public class CanActivityTest {
    /**
     * The tests expect the chosen button of each group in RED and the others in WHITE.
     */
    private static final int RED = Color.parseColor("#FF0000");
    private static final int WHITE = Color.parseColor("#FFFFFF");
    /**
     * One echoed frame as the text view shows it: channel 1, standard data frame, id 0x123 and
     * eight data bytes. UART sends prefix each line with a three-digit counter such as "001: ".
     */
    private static final String FRAME = "handleCanData 通道【1】,标准帧 数据帧 id:[0x00000123] data:[0x1122334455667788]";

    private ActivityController<CanActivity> controller;
    private CanActivity activity;

    /** The start: CanActivity launched as Android launches the app. */
    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is no longer CanActivity, since every test builds
        // that class.
        assertEquals(CanActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the launch-time board
        // traffic has already happened.
        controller = Robolectric.buildActivity(CanActivity.class, intent).setup();
        activity = controller.get();
        // Runs whatever the launch posted to the paused main looper before any test looks.
        idle();
    }

    @After
    public void close() {
        // The back test destroys the activity itself, so it is not torn down twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void launchAsksTheModeAndLightsTheAnsweredOne() {
        // "22 0000" is command 0x22 with data 00 00. Its answer names mode 00, so the UART button
        // is expected lit.
        assertEquals(1, boardWrites("22 0000"));
        assertEquals(RED, color(R.id.uart_btn));
        assertEquals(WHITE, color(R.id.spi_btn));
        assertTrue(logged("CanActivity", "setting CAN success"));
    }

    @Test
    public void modeButtonsSwitchTheBoardAndUartPausesTheSpiLoop() {
        click(R.id.spi_btn);
        // The first data byte 01 marks a mode change and the second is the mode itself, SPI.
        assertEquals(1, boardWrites("22 0101"));
        assertEquals(RED, color(R.id.spi_btn));
        assertEquals(WHITE, color(R.id.uart_btn));
        // Interval 1 ms and Integer.MAX_VALUE repeats keep the SPI send loop running when UART is
        // chosen next.
        send("00000123", "1122334455667788", "1", String.valueOf(Integer.MAX_VALUE));

        click(R.id.uart_btn);
        assertEquals(1, boardWrites("22 0100"));
        assertEquals(RED, color(R.id.uart_btn));
        assertEquals(WHITE, color(R.id.spi_btn));
        // Choosing UART must halt that loop: the count of "40" writes, the CAN frames sent over
        // SPI, stops rising.
        assertStops(() -> boardWrites("40 "));
    }

    @Test
    public void channelButtonsSetTheChannelOfLaterFrames() {
        click(R.id.channel_btn2);
        assertEquals(RED, color(R.id.channel_btn2));
        assertEquals(WHITE, color(R.id.channel_btn1));
        // In UART mode the channel button only changes local state, and the next frame is echoed
        // with channel 2.
        send("00000123", "1122334455667788", "1", "1");
        assertTrue(text().contains("通道【2】"));

        click(R.id.spi_btn);
        click(R.id.channel_btn1);
        // In SPI mode the same choice is also written to the board as command 82 with the channel
        // byte.
        assertEquals(1, boardWrites("82 01"));
    }

    @Test
    public void baudButtonsSetTheBaudRate() {
        click(R.id.baud_btn25);
        assertEquals(RED, color(R.id.baud_btn25));
        click(R.id.baud_btn50);
        assertEquals(RED, color(R.id.baud_btn50));
        assertEquals(WHITE, color(R.id.baud_btn25));

        // In UART mode the baud buttons only recolour; in SPI mode each one also writes command 30
        // with its value, 25 or 50.
        click(R.id.spi_btn);
        click(R.id.baud_btn25);
        click(R.id.baud_btn50);
        assertEquals(1, boardWrites("30 25"));
        assertEquals(1, boardWrites("30 50"));
    }

    @Test
    public void formatAndTypeAreKeptForTheNextSpiSend() {
        click(R.id.channel_btn1);
        click(R.id.spi_btn);
        click(R.id.format_btn2);
        click(R.id.type_btn2);
        assertEquals(RED, color(R.id.format_btn2));
        assertEquals(WHITE, color(R.id.format_btn1));
        assertEquals(RED, color(R.id.type_btn2));
        assertEquals(WHITE, color(R.id.type_btn1));

        send("00000123", "1122334455667788", "1", "1");
        // Extended remote id word: 0x123 << 3 | 4 | 2.
        waitFor(() -> boardWrites("40 010000091E081122334455667788") == 1);
    }

    @Test
    public void uartSendsOnceOrCountTimes() {
        click(R.id.channel_btn1);
        // With the repeat box unchecked, count 3 is ignored: only one line is shown, numbered 001.
        send("00000123", "1122334455667788", "0", "3");
        assertEquals("001: " + FRAME + "\n", text());

        ((CheckBox) activity.findViewById(R.id.checkbox_btn)).setChecked(true);
        send("00000123", "1122334455667788", "1", "3");
        // The send button stays disabled until the repeat ends, so its return marks the end of the
        // three sends.
        waitFor(() -> activity.findViewById(R.id.send_btn).isEnabled());
        assertEquals(4, text().split("\n").length);
        // Numbering continues from the earlier line: 002 to 004 follow 001.
        assertTrue(text().endsWith("004: " + FRAME + "\n"));
    }

    @Test
    public void spiSendWritesThePacketCountTimes() {
        click(R.id.channel_btn1);
        click(R.id.spi_btn);
        send("00000123", "1122334455667788", "1", "3");
        // Standard data frame: id word 0x123 << 21 = 0x24600000, between channel 01 and length 08.
        waitFor(() -> boardWrites("40 0124600000081122334455667788") == 3);
        assertStops(() -> boardWrites("40 "));
        // Exactly count writes and no more, once the loop has settled.
        assertEquals(3, boardWrites("40 "));
    }

    @Test
    public void wrongIdDataCountOrIntervalSendsNothing() {
        // The id must be eight hex digits with no spaces, and the data sixteen hex digits.
        send("123", "1122334455667788", "1", "1");
        assertEquals("error id", ShadowToast.getTextOfLatestToast());
        send("12 34 56", "1122334455667788", "1", "1");
        assertEquals("error id", ShadowToast.getTextOfLatestToast());
        send("00000123", "11223344", "1", "1");
        assertEquals("error data", ShadowToast.getTextOfLatestToast());
        send("00000123", "112233445566778G", "1", "1");
        assertEquals("error data", ShadowToast.getTextOfLatestToast());
        // An empty count is refused like a bad interval.
        send("00000123", "1122334455667788", "1", "");
        assertEquals("error count or interval", ShadowToast.getTextOfLatestToast());
        // SpiUtils.getId turns a six-digit id into four zero bytes rather than a padded id.
        assertArrayEquals(new byte[4], SpiUtils.getId("123456"));
        // None of the refused sends echoed a line.
        assertEquals("", text());
    }

    @Test
    public void stopEndsAUartRepeatAndPausesTheSpiLoop() {
        ((CheckBox) activity.findViewById(R.id.checkbox_btn)).setChecked(true);
        fill("00000123", "1122334455667788", "1", String.valueOf(Integer.MAX_VALUE));
        tap(R.id.send_btn);  // not idled: the repeat posts a line a frame
        // Stop lands while the repeat still has frames to post, and send is enabled again at once.
        tap(R.id.send_stop_btn);
        assertTrue(activity.findViewById(R.id.send_btn).isEnabled());
        // The repeat's CanActivity log lines stop growing, so no further frame is produced.
        assertStops(() -> ShadowLog.getLogsForTag("CanActivity").size());
        // Drains what the repeat had already posted before the SPI half starts.
        idle();

        click(R.id.spi_btn);
        send("00000123", "1122334455667788", "1", String.valueOf(Integer.MAX_VALUE));
        click(R.id.send_stop_btn);
        // In SPI mode stop also unchecks the repeat box.
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox_btn)).isChecked());
        assertTrue(activity.findViewById(R.id.send_btn).isEnabled());
        assertStops(() -> boardWrites("40 "));
    }

    @Test
    public void receivedFramesAreShownAndCountedPerChannel() {
        click(R.id.channel_btn2);
        send("00012345", "1122334455667788", "1", "1");
        // 0x12345 is above 0x7FF and is shown as an extended frame, while 0x123 in FRAME is shown
        // as standard. The whole text is the failure message.
        assertTrue(text(), text().contains("通道【2】,扩展帧 数据帧 id:[0x00012345] data:[0x1122334455667788]"));

        click(R.id.spi_btn);
        send("00000123", "1122334455667788", "1", "2");
        waitFor(() -> boardWrites("40 ") == 2);
        click(R.id.query_btn);
        // Query replaces the text with per-channel counts. Only the two SPI frames are counted;
        // the earlier UART echo is not.
        assertEquals("解析次数:\n\t通道1  :0\n\t通道2  :2", text());
    }

    @Test
    public void clearResetsCountersLinesAndText() {
        click(R.id.channel_btn1);
        send("00000123", "1122334455667788", "1", "1");
        click(R.id.spi_btn);
        send("00000123", "1122334455667788", "1", "1");
        waitFor(() -> boardWrites("40 ") == 1);

        click(R.id.clean_btn);
        assertEquals("", text());
        click(R.id.query_btn);
        // Clean empties the text and zeroes both counters.
        assertEquals("解析次数:\n\t通道1  :0\n\t通道2  :0", text());
        click(R.id.clean_btn);
        click(R.id.uart_btn);
        send("00000123", "1122334455667788", "1", "1");
        // UART line numbers restart at 001 after a clean.
        assertEquals("001: " + FRAME + "\n", text());
    }

    @Test
    public void backAsksBeforeFinishingAndReleasesTheSpiCore() {
        // Kept for comparison after destroy: teardown must stop this core and replace the
        // singleton.
        SPICore core = SPICore.getInstance();
        pressBack();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button only closes the dialog, and the activity keeps running.
        assertFalse(activity.isFinishing());

        pressBack();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Robolectric does not drive the lifecycle after finish(), so destroy is run here to reach
        // the release code.
        controller.pause().stop().destroy();
        assertFalse(core.isRunning());
        assertNotSame(core, SPICore.getInstance());
        // Waits until no thread is running code of a CanActivity inner class, i.e. its worker
        // threads have ended.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(CanActivity.class.getName() + "$"))));
    }

    @Test
    public void sendCountRefusesWhatIsNotAnInt() {
        EditText count = activity.findViewById(R.id.send_count);
        count.setText("007");
        count.append("a");
        // "007" stays despite its leading zeros, but "007a" is not an int, so the appended letter
        // is refused.
        assertEquals("007", count.getText().toString());
    }

    /**
     * The order is id, data, interval, count; e.g. "1", "3" means every 1 ms, three times.
     */
    private void send(String id, String data, String interval, String count) {
        fill(id, data, interval, count);
        click(R.id.send_btn);
    }

    private void fill(String id, String data, String interval, String count) {
        ((EditText) activity.findViewById(R.id.send_id_edit_text)).setText(id);
        ((EditText) activity.findViewById(R.id.send_content_edit_text)).setText(data);
        ((EditText) activity.findViewById(R.id.interval_ms)).setText(interval);
        ((EditText) activity.findViewById(R.id.send_count)).setText(count);
    }

    private void click(int id) {
        tap(id);
        idle();
    }

    /** Clicks as a person would: CheckDoubleClickListener drops a click within 50 ms of the last. */
    private void tap(int id) {
        sleep(60);
        activity.findViewById(id).performClick();
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.tv)).getText().toString();
    }

    /** Writes that the SPI board stand-in saw, by command and data bytes in hex. */
    private static long boardWrites(String cmdAndData) {
        // Matches by prefix, so "40 " counts every 0x40 write whatever its data.
        return ShadowLog.getLogsForTag(SPICore.TAG).stream()
                .filter(item -> item.msg.contains(" write " + cmdAndData)).count();
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so posted
        // UI work runs. The final assert makes a timeout fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** What is sent stops growing. */
    private static void assertStops(LongSupplier sent) {
        // The first 50 ms lets work already under way land; the count must then hold for 100 ms.
        sleep(50);
        long before = sent.getAsLong();
        sleep(100);
        assertEquals(before, sent.getAsLong());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
