/*
 * Drives a CAN send/receive test screen over two transports, chosen by spiMode: an SPI link
 * through the SPICore singleton and a serial service through CommunicationService. Pressing send
 * validates the id and data fields, fills dataBean and txTotalCount, and then does one of two
 * things. It either has SendData build an SPI packet into mSenddata for a background loop that
 * writes it until txCount reaches txTotalCount, or it starts SendThread, which calls SendData
 * repeatedly to push frames through the service. SPI replies arrive through the SPICore receive
 * listener, which counts relayed frames per channel and turns mode replies into messages for the
 * main-thread handler; service data arrives through handle, which recolours buttons, logs status
 * and decodes CAN frames into text lines. The loop and the receive thread are set up in onCreate
 * and stopped in onDestroy.
 */
package com.cp.spidemo2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.guard.CommunicationService;
import com.android.guard.DataType;
import com.cp.spidemo2.CheckDoubleClickListener;
import com.cp.spidemo2.OnCheckDoubleClick;
import com.cp.spidemo2.R;
import com.cp.spidemo2.bean.DataBean;
import com.cp.spidemo2.databinding.ActivityCanBinding;
import com.cp.spidemo2.utils.Command;
import com.cp.spidemo2.utils.DataUtils;
import com.cp.spidemo2.utils.LinkedList_FIFO;
import com.cp.spidemo2.utils.SpiUtils;
import com.ralvidor.spi.NativeSPI;
import com.ralvidor.supportlib.SPICore;

import java.util.ArrayList;
import java.util.Queue;

public class CanActivity extends AppCompatActivity implements OnCheckDoubleClick {
    private String TAG = "CanActivity";

    private ActivityCanBinding binding;
    private CommunicationService mService;

    /**
     * 2047 is 2^11 - 1, the largest 11-bit id; 536870911 is 2^29 - 1, the largest 29-bit id.
     */
    private static final int STD_MAX_CANID = 2047;    // 标准帧最大id
    private static final int EXT_MAX_CANID = 536870911; // 扩展帧最大id

    /**
     * Passed into the SPI packet through dataBean; the serial path sends only id and data bytes,
     * so it ignores this and typex.
     */
    private int formatx; // 帧格式   0：标准帧。1：扩展帧
    private int typex;             //帧类型 0：数据桢  1：远程帧

    private int interval = 1;      // 发送间隔毫秒
    /**
     * Copied into txTotalCount for the SPI loop and read back through dataBean.getCount() by
     * SendThread.
     */
    private int count = 0;         // 发送次数
    private DataBean dataBean ;

    private Boolean mRunning;
    private byte[] id,data;

    public CheckDoubleClickListener checkDoubleClickListener;

    /**
     * strID and strData keep the text captured at the last valid send press; the serial branch of
     * SendData parses them again on every repeat.
     */
    private String strID, strData,strtime,strcount;

    private SendThread senduartThread;

    public static int flag = 1;

    private int countcan1 = 0;
    private int countcan2 = 0;
    public static final int MSG_UPDATE_TEXTUART = 0x00011;     //更新UI界面上的文本
    public static final int MSG_UPDATE_SENDBTN = 0x00088;     //标记线程发送状态
    public static LinkedList_FIFO linkedList_fifo = new LinkedList_FIFO();

    /**
     * Chooses the transport. It is set by the SPI and UART buttons and again when a TR_CMD_COMMODE
     * reply reaches the handler.
     */
    private Boolean spiMode = false;

    private String searchstatus;
    private int offset;
    /**
     * Set only from TChannel messages in handle (1 or 2); it stays 0 until such a message arrives.
     */
    private int channelx;

    private NativeSPI spi;

    private SpiUtils spiUtils;

    /**
     * Running line number printed by resloverUI; clean_btn resets it to 0.
     */
    private int line = 0;   //  记录当前行
    public static ArrayList<Activity> allActivity = new ArrayList<>();   // 用于管理 Activity

    public static Queue<String> q_data;

    /**
     * Set to 1 by send and 0 by stop; the SPI branch of SendData builds a new packet only while
     * this is 1.
     */
    private int databeanstatus = 0;
    /**
     * Stored into dataBean on send; a send with interval 0 or 10 or more keeps the value from the
     * previous send.
     */
    private int times = 1;

    private byte[] spi_by = new byte[23];



    /**
     * Left null until the first send press sets it true, and SendThread is only started after
     * that, so the loop never unboxes null.
     */
    private Boolean uartRepeating;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: binding must exist before initview, and checkDoubleClickListener must
        // exist before initview attaches it to the buttons.
        super.onCreate(savedInstanceState);

        binding = ActivityCanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //设置输入格式  可以保留第一个0
        InputFilter f = new InputFilterMinMax(Integer.MIN_VALUE, Integer.MAX_VALUE);
        binding.sendCount.setFilters(new InputFilter[]{f});

        checkDoubleClickListener = new CheckDoubleClickListener(this);

        // handler is a field initializer, so it is already built when this runs. The two counters
        // are ints passed by value, so SpiUtils gets 0 and 0 and never sees later changes.
        spiUtils = new SpiUtils(handler,countcan1,countcan2);

        initBind();
        initview();
        initSPICore();
        // Sent only after initSPICore has registered the receive listener and started the loop, so
        // the TR_CMD_COMMODE reply, which is split on data[1], reaches the callback below.
        spicore.writeFrame(SPICore.TR_CMD_COMMODE,new byte[]{0x00,0x00});
        // Created after the send loop thread starts. That thread only reads dataBean once it is
        // unpaused, which takes a send press after onCreate returns.
        dataBean = new DataBean();

        // One Runnable is reused for every repeat; startMonitor makes a new Thread for it each
        // time.
        senduartThread = new SendThread();



    }

    private SPICore spicore;
    /**
     * Incremented only by RX_CMD_CANRELAY frames in the SPI callback, not by frames decoded in
     * handleCanData; query_btn shows them.
     */
    private int rxCountChannel1 = 0,rxCountChannel2=0;
    /**
     * The SPI loop writes while txCount < txTotalCount. With count 3 it sends three times, then
     * pauses itself.
     */
    private int txCount=0,txTotalCount=0;
    /**
     * Volatile so the loop thread sees UI-thread changes. It starts true, so the loop idles until
     * the first send in SPI mode.
     */
    private volatile boolean mIsSpiThreadPause = true;
    private volatile boolean mSpiThreadExit = false;
    private HandlerThread sync_rec_thread;

    /**
     * Command byte used by every write in the SPI loop.
     */
    private byte mCommand = SPICore.TX_CMD_CANNORMAL;

    /**
     * The UI thread replaces this array in SendData, and the loop thread picks up the new
     * reference on its next write.
     */
    private byte[] mSenddata = {0x01,(byte) 0xb0,0x40,0x00,0x00,0x08,
            0x60,0x74,0x21,0x00,0x00,0x00,0x00,0x00};


    private void initSPICore() {
        spicore = SPICore.getInstance();
        // Drops anything left in SPICore's buffer before the listener is attached.
        spicore.dropBufferData();
        sync_rec_thread = new HandlerThread("sync_receive");
        sync_rec_thread.start();

        // Handles only msg.what 0, the wrapped onReceive data; any other message is ignored.
        Handler.Callback cb = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //非UI线程只能使用handler message事件来完成UI更新
                if (msg.what == 0) {
                    // arg1 and arg2 held the byte and short sign-extended to int, so casting back
                    // restores them. For example, cmd (byte)0x81 travels as -127 and comes back as
                    // 0x81.
                    byte cmd = (byte) msg.arg1;
                    short len = (short) msg.arg2;
                    byte data[] = (byte[]) msg.obj;
                    // A null payload is printed and skipped, so the indexing below always has an
                    // array.
                    if (data == null) {
                        System.out.print("linx>error: cmd="+cmd+",len="+len+",data="+data);
                        return false;
                    }

                    if (cmd == SPICore.RX_CMD_CANRELAY) {
                        // The first payload byte selects the channel counter; values other than
                        // 0x01 and 0x02 are counted nowhere.
                        if (data[0] == 0x01) {
                            rxCountChannel1++;
                        } else if (data[0] == 0x02) {
                            rxCountChannel2++;
                        }
                    } else if (cmd == SPICore.TR_CMD_COMMODE) {
                        // Only the second byte is checked. 0x00 and 0x01 post the UART or SPI mode
                        // message to the main handler; any other value does nothing.
                        if (data[1] == 0x00) {
                            Message message = Message.obtain();
                            message.what = SpiUtils.MSG_UPDATE_UART;
                            handler.sendMessage(message);
                            System.out.println("linx>uart-ok");
                        } else if (data[1] == 0x01) {
                            Message message = Message.obtain();
                            message.what = SpiUtils.MSG_UPDATE_SPI;
                            handler.sendMessage(message);
                            System.out.println("linx>spi-ok");
                        }
                    }
                }
                return false;
            }
        };
        // Bound to sync_rec_thread's looper.
        Handler hdlr = new Handler(sync_rec_thread.getLooper(), cb);

        spicore.registerReceiveCallback(new SPICore.OnDataReceiveListenr() {
            @Override
            public void onReceive(byte cmd, short len, byte[] data) {
                Message message = Message.obtain();
                message.what = 0;
                message.arg1 = cmd;
                message.arg2 = len;
                message.obj = data;
                // dispatchMessage runs cb at once on whichever thread calls onReceive; it does not
                // queue the message onto sync_rec_thread.
                hdlr.dispatchMessage(message);
            }

            @Override
            public void onNormalCANReceive(int lID, byte byService, byte btExId, byte btRtr, byte byDT, byte[] data) {
            }
        });
        // Started only after the listener is registered.
        spicore.startLoop();


        // Unnamed, unstored worker. Its only way out is mSpiThreadExit, either at the top of the
        // outer loop or while paused.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mSpiThreadExit) {
                    // Polls every 100 ms while paused and checks the exit flag here too, so
                    // onDestroy ends a paused loop within about one poll.
                    while (mIsSpiThreadPause) {
                        if (mSpiThreadExit) return;
                        SystemClock.sleep(100);
                    }
                    // Also taken straight away when count is 0 or negative, or after clean_btn
                    // zeroes both counters during a run: 0 >= 0 pauses the loop and unchecks the
                    // box.
                    if (txCount >= txTotalCount) {
                        mIsSpiThreadPause = true;
                        // The checkbox belongs to the UI thread, so the uncheck is posted there
                        // from this worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                binding.checkboxBtn.setChecked(false);//发送完成则 UI界面状态停止
                            }
                        });
                        System.out.println("linx> " + txTotalCount+"times finished!!!");
                        // Goes back to the pause wait without sending.
                        continue;
                    }
                    txCount++;
                    spicore.write(mCommand, (short)mSenddata.length, mSenddata);//数据包装
                    // Reads the interval on every pass, so a new send press changes the pacing of
                    // a running loop. The unchecked path sets it to 11 ms.
                    SystemClock.sleep(dataBean.getInterval());//延时
                }
            }
        }).start();
    }

    public void initview() {
        // Every view given this listener needs a case in onCheckDoubleClick, because the default
        // branch throws.
        binding.cleanBtn.setOnClickListener(checkDoubleClickListener);
        binding.includeview.sendBtn.setOnClickListener(checkDoubleClickListener);
        binding.spiBtn.setOnClickListener(checkDoubleClickListener);
        binding.includeview.sendStopBtn.setOnClickListener(checkDoubleClickListener);
        binding.uartBtn.setOnClickListener(checkDoubleClickListener);
        binding.channelBtn1.setOnClickListener(checkDoubleClickListener);
        binding.channelBtn2.setOnClickListener(checkDoubleClickListener);
        binding.baudBtn25.setOnClickListener(checkDoubleClickListener);
        binding.baudBtn50.setOnClickListener(checkDoubleClickListener);
        binding.formatBtn1.setOnClickListener(checkDoubleClickListener);
        binding.formatBtn2.setOnClickListener(checkDoubleClickListener);
        binding.typeBtn1.setOnClickListener(checkDoubleClickListener);
        binding.typeBtn2.setOnClickListener(checkDoubleClickListener);
        binding.queryBtn.setOnClickListener(checkDoubleClickListener);  //统计查询

    }

    private void initBind() {
        try {
            // Any exception here is printed and swallowed, which can leave mService null;
            // sendCommand and sendCanData check for that.
            mService = CommunicationService.getInstance(this);//获取串口通信实例
            mService.setShutdownCountTime(12);
            mService.bind();//绑定服务

            //选择回调方法
            mService.getData(new CommunicationService.IProcessData() {
                @Override
                public void process(byte[] bytes, DataType dataType) {
                    handle(bytes, dataType);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCommand(byte[] by) {
        // If the service is missing or not bound, the bytes are dropped without any error.
        if (mService != null) {
            if (mService.isBindSuccess()) {
                mService.send(by);
            }
        }
    }

    @Override
    public void onCheckDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.send_stop_btn:  //发送停止按钮
                // With databeanstatus set to 0, SendData leaves mSenddata unchanged in SPI mode;
                // stopping comes from pausing the loop.
                if (spiMode) {
                    databeanstatus = 0;
                    SendData();//发送数据
                    binding.checkboxBtn.setChecked(false);
                    mIsSpiThreadPause = true;//线程状态
                    binding.includeview.sendBtn.setEnabled(true);
                } else {
                    // SendThread sees the false flag at its next loop check and ends without
                    // posting MSG_UPDATE_SENDBTN.
                    uartRepeating = false;//标记线程状态
                    binding.includeview.sendBtn.setEnabled(true);
                }
                break;
            case R.id.send_btn:   //发送按钮
                databeanstatus = 1;
                strID = binding.includeview.sendIdEditText.getText().toString();  //定义字符串对象 接收界面数据
                strData = binding.includeview.sendContentEditText.getText().toString();
                // Only exactly 8 hex characters (4 bytes for getId) pass, so a space or any other
                // character is refused.
                if ((strID.length() % 2 != 0) || (strID.length() != 8) || !strID.matches("[0-9a-fA-F]*")) {
                    Toast.makeText(this, "error id", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Exactly 16 hex characters, 8 bytes for getData.
                if ((strData.length() % 2 != 0) || (strData.length() != 16) || !strData.matches("[0-9a-fA-F]*")) {
                    Toast.makeText(this, "error data", Toast.LENGTH_SHORT).show();
                    return;
                }

                id = spiUtils.getId(strID.replace(" ", ""));                  //格式转换 获取canid值
                data = spiUtils.getData(strData.replace(" ", ""));           //数据转化  获取数据
                strtime = binding.intervalMs.getText().toString();           //获取发送间隔
                strcount = binding.sendCount.getText().toString();          //获取次数 用来定于循环次数
                // Empty or non-numeric text in either field sends nothing.
                try {
                    // Negative values pass the parse. For the SPI loop a count of 0 or less sends
                    // nothing.
                    count = Integer.parseInt(strcount);                       //字符串转换成数字
                    interval = Integer.parseInt(strtime);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "error count or interval", Toast.LENGTH_SHORT).show();
                    return;
                }
                // times is 10 divided by interval, rounded up: interval 3 gives 4, interval 5
                // gives 2. At 0, or at 10 ms or more, times keeps its previous value, which starts
                // at 1.
                if (interval > 0 && interval < 10) {
                    if (10 % interval != 0) {
                        times = (10 / interval) + 1;
                    } else {
                        times = 10 / interval;
                    }
                }

                dataBean.setType(typex);
                dataBean.setChannel(channelx);
                dataBean.setData(data);
                dataBean.setFormat(formatx);
                dataBean.setId(id);
                dataBean.setTimes(times);
                dataBean.setInterval(interval);
                dataBean.setCount(count);


                // Resets progress, so each send press starts a fresh run of count writes.
                txTotalCount = count;
                txCount = 0;

                // A checked box means repeat mode. In SPI mode the packet is built here and the
                // loop sends it; in UART mode SendThread repeats the frame.
                if (binding.checkboxBtn.isChecked()) {
                    if (spiMode) {
                        if (spicore.isRunning()) {

                            // Builds the packet before the unpause below, so the loop never
                            // resends the previous frame for this run.
                            SendData();

                        } else {
                            // When SPICore is not running, mSenddata is not rebuilt, but the
                            // unpause below still happens in SPI mode.
                            Toast.makeText(this, "SPI未打开", Toast.LENGTH_SHORT).show();//提示SPI是否打开

                        }
                    } else {
                        uartRepeating = true;
                        // Resets the counter that SendThread compares with dataBean.getCount().
                        uartsendcount = 0;

                        // Disabled until SendThread posts MSG_UPDATE_SENDBTN or stop is pressed,
                        // so a second press cannot start another run during this one.
                        binding.includeview.sendBtn.setEnabled(false);

                        senduartThread.startMonitor();
                    }

                } else {
                    // Unchecked path: in UART mode this sends one frame. In SPI mode it builds the
                    // packet, and the unpause below still runs count writes at 11 ms apart.
                    dataBean.setInterval(11);
                    SendData();
                    try {
                        // Sleeps on the UI thread for 10 ms.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The loop is unpaused only once SendData has built the new packet.
                if (spiMode) {
                    mIsSpiThreadPause = false;
                }
                break;
            case R.id.clean_btn:
                //清空
                txCount = 0;
                txTotalCount = 0;
                rxCountChannel1 = 0;
                rxCountChannel2 = 0;
                line = 0;
                binding.tv.setText("");
                break;

            case R.id.spi_btn:
                //选择方式
                Log.e(TAG, "-SPI BTN--");
                // spiMode changes here at once; the device reply handled in initSPICore later
                // posts MSG_UPDATE_SPI, which sets it again.
                spicore.writeFrame(SPICore.TR_CMD_COMMODE, new byte[]{0x01, 0x01});
                binding.spiBtn.setTextColor(Color.parseColor("#FF0000"));
                binding.uartBtn.setTextColor(Color.parseColor("#FFFFFF"));
                resetButtonColors();
                spiMode = true;
                break;
            case R.id.uart_btn:
                Log.e(TAG, "-uart BTN--");
                spicore.writeFrame(SPICore.TR_CMD_COMMODE, new byte[]{0x01, 0x00});
                binding.spiBtn.setTextColor(Color.parseColor("#FFFFFF"));
                binding.uartBtn.setTextColor(Color.parseColor("#FF0000"));
                resetButtonColors();
                spiMode = false;
                // Leaving SPI mode pauses the send loop; choosing SPI does not resume it.
                mIsSpiThreadPause = true;
                break;
            case R.id.channel_btn1:
                //通道1
                if (spiMode) {
                    spicore.writeFrame(SPICore.TR_CMD_QSCANCHANEL, new byte[]{0x01});
                } else {
                    sendCommand(Command.Send.Channel1());
                }
                break;
            case R.id.channel_btn2:
                //通道2
                if (spiMode) {
                    spicore.writeFrame(SPICore.TR_CMD_QSCANCHANEL, new byte[]{0x02});
                } else {
                    sendCommand(Command.Send.Channel2());
                }
                break;
            case R.id.baud_btn25:
                //250kbps
                if (spiMode) {
                    spicore.writeFrame(SPICore.TR_CMD_SETINFO,new byte[]{0x25});
                } else {
                    sendCommand(Command.Send.Switch250K());
                }
                break;
            case R.id.baud_btn50:
                //500kbps
                if (spiMode) {
                    spicore.writeFrame(SPICore.TR_CMD_SETINFO,new byte[]{0x50});
                } else {
                    sendCommand(Command.Send.Switch500K());
                }
                break;
            case R.id.query_btn:
                //查询收到信息的次数

                binding.tv.setText("解析次数:\n\t通道1  :" + rxCountChannel1 + "\n\t通道2  :" + rxCountChannel2);

                break;
            case R.id.format_btn1:// 标准帧
                formatx = 0;
                binding.formatBtn1.setTextColor(Color.parseColor("#FF0000"));
                binding.formatBtn2.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case R.id.format_btn2:// 扩展帧
                formatx = 1;
                binding.formatBtn1.setTextColor(Color.parseColor("#FFFFFF"));
                binding.formatBtn2.setTextColor(Color.parseColor("#FF0000"));
                break;
            case R.id.type_btn1:// 数据帧
                typex = 0;
                binding.typeBtn1.setTextColor(Color.parseColor("#FF0000"));
                binding.typeBtn2.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case R.id.type_btn2:// 远程帧
                typex = 1;
                binding.typeBtn1.setTextColor(Color.parseColor("#FFFFFF"));
                binding.typeBtn2.setTextColor(Color.parseColor("#FF0000"));
                break;
            default:
                // Any view id not listed above crashes here.
                throw new IllegalStateException("Unexpected value: " + v.getId());

        }
    }

    /**
     * 发送数据，分为uart 和 SPI
     * SPI 只生成数据包，由发送线程循环发送
     */
    public void SendData() {
        // In SPI mode nothing is sent here; only mSenddata is rebuilt for the loop. In UART mode
        // one frame is sent on each call.
        if (spiMode) {
            if(databeanstatus==1) {
                byte[] dataid = dataBean.getId();
                // The four id bytes are read big-endian: 00 00 01 23 gives 0x123, which is 291.
                int id = ((dataid[3] & 0xff) | ((dataid[2] & 0xff) << 8) |
                        ((dataid[1] & 0xff) << 16) | ((dataid[0] & 0xff) << 24));//四个字节拼成id
                System.out.println(String.format("linx>id=%d, %x %x %x %x", id, dataid[0], dataid[1], dataid[2], dataid[3]));
                // Channel, format and type come from dataBean as ints and are cast to bytes.
                mSenddata = spicore.makeNormalCANDatapack((byte) dataBean.getChannel(),
                        (byte) dataBean.getFormat(), (byte) dataBean.getType(),
                        id, dataBean.getData());
                System.out.print("linx>mSenddata:");
                for (byte b : mSenddata) {
                    System.out.print(" " + String.format("0x%x", b));
                }
                System.out.println();
            }
        } else {//串口发送
            // Parses the strings again on every call, so each SendThread repeat costs a
            // conversion.
            byte[] id = getId(strID.replaceAll(" ", ""));
            byte[] data = getData(strData.replaceAll(" ", ""));
            sendCanData(id, data);
        }
    }

    /**
     * Every UI change here is wrapped in runOnUiThread or sent through updateText, so it works
     * whatever thread the service callback runs on.
     */
    private void handle(byte[] data, DataType dataType) {
        switch (dataType) {
            case TChannel://通道收到信息的处理
                Log.e(TAG, "current channel " + data[0]);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any first byte other than 0x01 is taken as channel 2.
                        if (data[0] == 0x01) {
                            binding.channelBtn1.setTextColor(Color.parseColor("#FF0000"));
                            binding.channelBtn2.setTextColor(Color.parseColor("#FFFFFF"));
                            // The channel colours were just set, so this variant resets every
                            // button except the channel pair.
                            resetButtonColorsButChannel();
                            channelx = 1;
                        } else {
                            binding.channelBtn2.setTextColor(Color.parseColor("#FF0000"));
                            binding.channelBtn1.setTextColor(Color.parseColor("#FFFFFF"));
                            resetButtonColorsButChannel();
                            channelx = 2;
                        }
                    }
                });
                break;
            case TAccOn:
                Log.e(TAG, "ACC ON");
                break;
            case TAccOff:
                Log.e(TAG, "ACC OFF");
                break;
            case TMcuVersion:
                Log.e(TAG, "Version:" + new String(data));
                break;
            case TMcuVoltage:
                Log.e(TAG, "Voltage:" + new String(data));
                break;
            case TCan250:
                Log.e(TAG, "250K setting success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            binding.baudBtn25.setTextColor(Color.parseColor("#FF0000"));
                            binding.baudBtn50.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                });
                break;
            case TCan500:
                Log.e(TAG, "500K setting success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        binding.baudBtn50.setTextColor(Color.parseColor("#FF0000"));
                        binding.baudBtn25.setTextColor(Color.parseColor("#FFFFFF"));

                    }
                });
                break;
            case TDataCan:
                // 处理CAN数据
                handleCanData(data);
                break;
            case TDataMode:
                Log.e(TAG, "setting " + DataUtils.getDataMode(data[0]) + " success");
                break;
            case TAccStatus:
                // data[0] chooses the signal, 0x12 or 0x22. A second byte of 0x00 logs false; any
                // other value, or a one-byte payload, logs true.
                if (data[0] == 0x12) {
                    if (data.length > 1 && data[1] == 0x00) {
                        Log.e(TAG, "GPIO Radar: false");
                    } else {
                        Log.e(TAG, "GPIO Radar: true");
                    }
                } else if (data[0] == 0x22) {
                    if (data.length > 1 && data[1] == 0x00) {
                        Log.e(TAG, "GPIO Mileage: false");
                    } else {
                        Log.e(TAG, "GPIO Mileage: true");
                    }
                }
                break;
        }
    }

    /**
     * Layout: data[0] channel, data[1..4] raw id word, data[5] payload length, data[6..] payload.
     */
    private void handleCanData(byte[] data) {

        //data=channel id(4字节) len data
        byte typeIndex = data[0];


        byte[] idBytes = new byte[4];
        System.arraycopy(data, 1, idBytes, 0, 4);

        // idBytes[3] 的 bit1、bit2 表示远程帧和扩展帧
        byte extend;
        long id;
        boolean remote = false;//远程
        byte[] realData = null;
        // Bits 1 and 2 of the last id byte choose the case: 2 is standard remote, 4 is extended
        // data, 6 is extended remote, 0 is standard data. Standard ids are the top 11 bits (shift
        // 21); extended ids drop the low 3 bits (shift 3).
        if ((idBytes[3] & 6) == 2) {
            id = ((((idBytes[0] & 0xff) << 24) | ((idBytes[1] & 0xff) << 16)
                    | ((idBytes[2] & 0xff) << 8) | (idBytes[3] & 0xff)) & 0xffffffffL) >> 21;
            remote = true;
            extend = 0x00;
        } else if ((idBytes[3] & 6) == 4) {
            id = ((((idBytes[0] & 0xff) << 24) | ((idBytes[1] & 0xff) << 16)
                    | ((idBytes[2] & 0xff) << 8) | (idBytes[3] & 0xff)) & 0xffffffffL) >> 3;
            // Payload length is taken from the packet, and that many bytes are copied starting at
            // index 6.
            int len = data[5];
            realData = new byte[len];
            System.arraycopy(data, 6, realData, 0, len);
            extend = 0x01;
        } else if ((idBytes[3] & 6) == 6) {
            id = ((((idBytes[0] & 0xff) << 24) | ((idBytes[1] & 0xff) << 16)
                    | ((idBytes[2] & 0xff) << 8) | (idBytes[3] & 0xff)) & 0xffffffffL) >> 3;
            // Remote frames carry no payload, so realData stays null and the data part is left out
            // of the text.
            extend = 0x01;
            remote = true;
        } else {
            id = ((((idBytes[0] & 0xff) << 24) | ((idBytes[1] & 0xff) << 16)
                    | ((idBytes[2] & 0xff) << 8) | (idBytes[3] & 0xff)) & 0xffffffffL) >> 21;
            extend = 0x00;
            int len = data[5];
            realData = new byte[len];
            System.arraycopy(data, 6, realData, 0, len);
        }

        // Goes through the main handler, so this is safe to call from the service callback thread.
        updateText(MSG_UPDATE_TEXTUART,
                "handleCanData" + " 通道【" + typeIndex + "】," + (extend == 0 ? "标准帧" : "扩展帧") + (" ") + (remote ? "远程帧" : "数据帧") +
                        " id:[0x" + String.format("%08x", id) + "] " + (realData == null ? "" : "data:[0x" + DataUtils.saveHex2String(realData) + "]"));

    }

    /**
     * Sends nothing if the service is missing or not bound.
     */
    private void sendCanData(byte[] id, byte[] data) {
        if (mService != null) {
            if (mService.isBindSuccess()) {
                mService.sendCan(id, data);
            }
        }
    }

    /**
     * Posts to the UI handler so it can be called from any thread. MSG_UPDATE_TEXTUART ends up
     * in resloverUI.
     */
    private void updateText(int type, String string) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = string;
        handler.sendMessage(msg);
    }

    public byte[] getId(String id) {
        // Asks SpiUtils for a 4-byte id; getData below asks for 8 bytes of payload.
        return SpiUtils.int2byte(id, 4);
    }

    public byte[] getData(String data) {
        return SpiUtils.int2byte(data, 8);
    }


    //UI界面更新
    private Handler handler = new Handler() {
        // handler is built during activity construction on the main thread without a looper
        // argument, so it uses the main looper. This method therefore runs on the UI thread for
        // messages from the SPI callback, SendThread and updateText.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //msg消息队列的标志

                case SpiUtils.MSG_UPDATE_UART:        //切换到uart
                    binding.spiBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    binding.uartBtn.setTextColor(Color.parseColor("#FF0000"));
                    spiMode = false;
                    resetButtonColors();
                    // Both mode replies send the same ModeCan command through the serial service.
                    sendCommand(Command.Send.ModeCan());
                    break;
                case SpiUtils.MSG_UPDATE_SPI:        //切换到SPI
                    binding.spiBtn.setTextColor(Color.parseColor("#FF0000"));
                    binding.uartBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    spiMode = true;
                    resetButtonColors();
                    sendCommand(Command.Send.ModeCan());

                    break;
                case SpiUtils.MSG_UPDATE_TEXT:
                    resloverUI(msg);
                    break;
                case MSG_UPDATE_TEXTUART:
                    resloverUI(msg);
                    break;
                case MSG_UPDATE_SENDBTN:   // 线程标志 更新状态
                    // Posted by SendThread after its last send, enabling the send button again.
                    binding.includeview.sendBtn.setEnabled(true);
                    break;

            }
        }

    };

    /**
     * UI的界面更新方式
     * 收到的信息在界面上显示
     * * msg消息队列  UI进程
     * @param msg
     * */
    public void resloverUI(Message msg) {
        // Once the view has more than 10 lines, the next line replaces the text instead of being
        // added. Line numbers are zero-padded to three digits, such as "007: ".
        if (binding.tv.getLineCount() > 10) {
            binding.tv.setText(String.format("%03d", (++line)) + ": " + (msg.obj + "\n"));                 //超过10行则清屏重新显示
        } else binding.tv.append(String.format("%03d", (++line)) + ": " + (msg.obj + "\n"));    //在UI界面上显示
        // Scrolls only when the content is taller than the view. For example, 12 lines at 40 px in
        // a 400 px view gives 80; a negative result scrolls to 0.
        offset = (binding.tv.getLineCount() * binding.tv.getLineHeight()) - binding.tv.getHeight();
        binding.tv.scrollTo(0, offset <= 0 ? 0 : offset);      //数据翻页
    }

    /**
     * 重置按钮
     */
    private void resetButtonColors() {
        // Turns every option button white; the mode buttons are coloured by the callers.
        binding.channelBtn1.setTextColor(Color.parseColor("#FFFFFF"));
        binding.channelBtn2.setTextColor(Color.parseColor("#FFFFFF"));
        binding.baudBtn25.setTextColor(Color.parseColor("#FFFFFF"));
        binding.baudBtn50.setTextColor(Color.parseColor("#FFFFFF"));
        binding.typeBtn1.setTextColor(Color.parseColor("#FFFFFF"));
        binding.typeBtn2.setTextColor(Color.parseColor("#FFFFFF"));
        binding.formatBtn1.setTextColor(Color.parseColor("#FFFFFF"));
        binding.formatBtn2.setTextColor(Color.parseColor("#FFFFFF"));
    }
    private void resetButtonColorsButChannel() {
        binding.baudBtn25.setTextColor(Color.parseColor("#FFFFFF"));
        binding.baudBtn50.setTextColor(Color.parseColor("#FFFFFF"));
        binding.typeBtn1.setTextColor(Color.parseColor("#FFFFFF"));
        binding.typeBtn2.setTextColor(Color.parseColor("#FFFFFF"));
        binding.formatBtn1.setTextColor(Color.parseColor("#FFFFFF"));
        binding.formatBtn2.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * UART repeat sender. It loops while uartRepeating is true, with no delay between sends. The
     * interval field is not used here.
     */
    public class SendThread implements Runnable {
        /**
         * The current run's thread; startMonitor replaces it and stopMonitor clears it.
         */
        private Thread thread;

        /*
         线程
         */
        public void startMonitor() {

            // join blocks the caller, here the UI thread, until a previous run sees uartRepeating
            // false.
            stopMonitor();//如果线程存在   就先停下

            thread = new Thread(this);// 新建一个线程
            // A daemon thread does not keep the process alive if the app exits mid-run.
            thread.setDaemon(true);//然后设置成守护线程
            thread.start();//最后启动线程
        }
        /*
        停止线程
         */
        public void stopMonitor() {
            // Joins only a thread that is still running; the field is cleared either way.
            if (thread != null && thread.isAlive()) { //如果线程存在 且是活动的
                try {
                    thread.join();//等待线程结束
                } catch (InterruptedException e) {//如果线程被打断，或者抛出中断请求
                    e.printStackTrace();
                }
            }
            thread = null;//清空线程
        }

        @Override
        public void run() {

            // A stop press ends the loop at this check, between sends.
            while (uartRepeating)
            {
                Log.e(TAG, "--data-"+ dataBean.getCount() +"----" +uartsendcount);
                // Ends after exactly count sends. With count 3, sends run at uartsendcount 0, 1
                // and 2, and the check at 3 stops the loop; count 0 sends nothing.
                if (dataBean.getCount() == uartsendcount) {
                    uartRepeating = false;
                Message message =Message.obtain();
                message.what =MSG_UPDATE_SENDBTN;
                message.obj = "";
                handler.sendMessage(message);
                break;
                }
                SendData();   //线程发送 UART
                uartsendcount++;
            }

        }
    }
    /**
     * Shared by the UI thread, which resets it before each run, and SendThread, which counts up.
     */
    private int uartsendcount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and opens a confirmation dialog instead of closing the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void exit() {   //退出确认
        // Confirming finishes the activity; the negative button has no listener, so it only closes
        // the dialog.
        new AlertDialog.Builder(CanActivity.this).setTitle("退出").setMessage("你确定要退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                finish();
                dialog.dismiss();

            }
        }).setNegativeButton("取消", null).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the SPI send loop, paused or not, before the core is released.
        mSpiThreadExit = true;
        // Null checks cover the case where onCreate stopped before these were set.
        if (spicore != null)
            spicore.release();
        // Stops the looper of the receive HandlerThread.
        if (sync_rec_thread != null)
            sync_rec_thread.quit();
    }


}
