/*
 * Polling loop: while exit stays true and the shared static flag is false, it calls spi.hasDate().
 * When that returns true, it calls TestXfer with a 23-byte buffer and queues each non-empty result
 * on QueryThread.q_data for ResolverThread. QueryThread sets flag true while sending, which pauses
 * this loop. closeThread clears exit.
 */
package com.cp.spidemo2.thread;

import android.content.Context;
import android.util.Log;

import com.cp.spidemo2.utils.Command;
import com.ralvidor.spi.NativeSPI;

public class OnlyReadThread extends Thread {

    private String TAG = "QueryThread";
    private volatile boolean exit;
    private NativeSPI spi;
    private String onlyread;
    byte[] spi_by = new byte[23]; //长度值，可以随意定义，如果太小,数据会被截断。
    private Context context;

    public static volatile boolean flag; //启用线程之间的切换，轮询和查询的切换

    public OnlyReadThread( Context context, NativeSPI spi) {
        this.context = context;
        this.exit = true;
        this.spi = spi;
    }

    @Override
    public void run() {
        super.run();
        while (exit) {

            //和特通讯的数据，特板有数据的时候在接收，内部调用一次spi交互，并且返回对应数据
            if (!flag && spi.hasDate()) {
                onlyread = spi.TestXfer(Command.Send.SetNull(), 23, spi_by);
                Log.e("yyyy","--2---"+onlyread);
                    if("".equals(onlyread)){
                        continue;
                    }
                    // Locks the same queue object that ResolverThread locks, because LinkedList is
                    // not synchronized.
                    synchronized (QueryThread.q_data) {
                        QueryThread.q_data.offer(onlyread);
                    }

                    flag = false;
                }

        }
    }

    public void closeThread() {
        this.exit = false;
    }

}
