/*
 * Declares native SPI open, close and transfer calls plus two status queries, all backed by the
 * spidev library that the static block loads when the class initialises.
 */
package com.ralvidor.spi;

public class NativeSPI {
    private final String TAG = "NativeSPI";

    public native int  Open();
    public native void Close();
    public native int Xfer(byte[] txbuf,int txlength,byte[] rxbuf);
    public native String TestXfer(byte[] txbuf,int txlength,byte[] rxbuf);
    public native String CreateTransferProTocal(int cmd,int revid,int status,byte[] txbuf,byte[] rxbuf,int txlen,int rxlen);
    public native boolean hasDate();
    public native boolean isOpen();

    static {
        System.loadLibrary("spidev");
    }


}
