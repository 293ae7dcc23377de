package com.cp.spidemo2.thread;

import android.content.Context;
import android.util.Log;

import com.cp.spidemo2.bean.DataBean;
import com.ralvidor.spi.NativeSPI;

import java.util.LinkedList;
import java.util.Queue;

/**
 * While mstate is 1, sends the frame described by dataBean every interval and queues each
 * non-empty reply on q_data.
 */
public class QueryThread extends Thread {
    private String TAG = "QueryThread";
    private volatile boolean exit;
    private NativeSPI spi;
    private volatile DataBean dataBean;
    /**
     * This queue is shared by several threads. offer, element and remove are done inside
     * synchronized(q_data).
     */
    public static volatile Queue<String> q_data = new LinkedList<>();
    private String receiver_data;


    private boolean ischeck = false;  //发送次数勾选框
    private Context context;
    private onListener listener;
    private ResolverThread mthread;
    private volatile int mstate;   //按键点击状态
    private int scount;   //发送次数
    private volatile int count;


    /**
     * Here exit true means keep looping, and closeThread sets it false.
     */
    public QueryThread(Context context, NativeSPI spi, Boolean exit, ResolverThread thread) {
        this.context = context;
        this.spi = spi;
        this.exit = exit;
        this.mthread = thread;
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        while (exit) {
            //按钮点击状态
            if (mstate == 1) {
                try {
                    OnlyReadThread.flag = true;
                    // The interval is in milliseconds and is waited before every send, including
                    // the first. An interrupt is only printed, and the loop carries on.
                    Thread.sleep(dataBean.getInterval());  //间隔ms
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //单次发送
                try {
                    // Reaching the requested count resets count and mstate, tells the listener
                    // with false, frees polling and sends nothing more.
                    if (count == dataBean.getCount()) {
                        count = 0;  //重新置0
                        mstate = 0;
                        if (listener != null) {
                            Log.e(TAG, "--LISTENTER--");
                            listener.OnListener(false);
                        }
                        OnlyReadThread.flag = false;
                        continue;
                    }
                    Log.e(TAG, "---------handleCanData---send---------" + dataBean.getCount() + "---count---" + count);
                    // new 発送
                    receiver_data = spi.CreateTransferProTocal(dataBean.getChannel(), dataBean.getFormat(), dataBean.getType(),
                            dataBean.getId(), dataBean.getData(), dataBean.getTimes(), dataBean.getInterval());
                    // The count rises even when the reply is empty and not queued.
                    count++;
                    // On an empty reply flag stays true until a later non-empty reply is queued.
                    if ("".equals(receiver_data)) {
                        continue;
                    }
                    Log.e(TAG, "----onlyread--1----" + count + "---" + receiver_data);
                    synchronized (q_data) {
                        q_data.offer(receiver_data);
                    }
                    OnlyReadThread.flag = false;
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    public void closeThread() {
        this.exit = false;
    }


    public interface onListener {
        void OnListener(Boolean bool);
    }

    /**
     * 按钮点击次数
     *
     * @param count
     */

    public void setCount(int count) {
        // This sets the running tally directly, so 0 restarts counting toward getCount.
        this.count = count;

    }

    public void setCounts(int counts) {
        this.scount = counts;
    }

    /**
     * 接收页面传来的不定参数，在界面做处理  根据界面传过来的state状态去发送数据
     *
     * @param state
     * @param dataBean
     */

    public void setData(int state, DataBean dataBean) {
        Log.e(TAG, "-----setData-----" + state);
        // Any state other than 1 stops sending but keeps the last dataBean. When state is 1,
        // dataBean must be non-null, because run reads it at once. It is set before mstate, so run
        // never sees state 1 without it.
        if (state == 1) {
            this.dataBean = dataBean;  //发送的数据
        }
        this.mstate = state;

    }


    /**
     * 是否勾选了  发送次数
     *
     * @return
     */
    public boolean getCheck() {
        return ischeck;
    }

}
