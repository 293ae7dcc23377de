/*
 * Consumer loop for QueryThread.q_data. While exit is false, it takes the head string under the
 * queue lock, converts it from hex into bytes with SpiUtils, and passes the bytes and their length
 * to parseData, then removes the string. closeThread sets exit to true, the opposite sense to the
 * producer threads.
 */
package com.cp.spidemo2.thread;

import android.content.Context;

import com.cp.spidemo2.utils.SpiUtils;

public class ResolverThread extends Thread {

    private String TAG = "ResolverThread";
    private volatile boolean exit;
    private SpiUtils spiUtils;
    private Context context;
    private String data;
    private int mstate;
    private String receiveDate;


    public ResolverThread(Context context, SpiUtils spiUtils) {
        this.context = context;
        this.spiUtils = spiUtils;
        this.exit = false;

    }

    @Override
    public void run() {
        super.run();
        while (!exit) {
            if (QueryThread.q_data != null && QueryThread.q_data.size() > 0) {
                    //进行循环，每个查询线程取消息的时候，这边也在取
                    synchronized (QueryThread.q_data) {
                        // element only peeks. Removal follows parsing, so an exception during
                        // parsing ends run with the string still queued.
                        data = QueryThread.q_data.element();
                        if (data != null) {
                            spiUtils.parseData(spiUtils.hexStringToBytes(data), spiUtils.hexStringToBytes(data).length);
                            QueryThread.q_data.remove();
                        }
                    }
                }
        }

    }

    public void closeThread() {
        this.exit = true;
    }


}
