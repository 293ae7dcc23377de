/*
 * A plain mutable holder with no checks: the sizes of id and data and the ranges of format and
 * type hold only if whoever fills it keeps them.
 */
package com.cp.spidemo2.bean;

/**
 * The CAN frame to send, as the send button fills it: channel, format (0 standard, 1 extended),
 * type (0 data, 1 remote), id (4 bytes) and data (8 bytes), sent count times every interval ms.
 */
public class DataBean {
    private int type;
    private int channel;
    private int format;
    private int times;
    private int interval;
    private int count;
    /**
     * Held by reference, not copied: getId returns the very array setId received, so changing that
     * array afterwards changes the bean too. The same holds for data.
     */
    private byte[] id;
    private byte[] data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte[] getId() {
        return id;
    }

    public void setId(byte[] id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
