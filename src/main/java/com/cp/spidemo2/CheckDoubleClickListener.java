/*
 * Click listener that drops clicks arriving within MIN_CLICK_DELAY_TIME milliseconds of the last
 * forwarded click and passes the rest to an OnCheckDoubleClick callback.
 */
package com.cp.spidemo2;

import android.view.View;

import java.util.Calendar;

/**
 *
 *  防重点击【快速双击】
 *
 */

public class CheckDoubleClickListener implements View.OnClickListener {
    public final static int MIN_CLICK_DELAY_TIME = 50;
    private long lastClickTime = 0;

    private OnCheckDoubleClick checkDoubleClick;



    public CheckDoubleClickListener(OnCheckDoubleClick checkDoubleClick) {
        this.checkDoubleClick = checkDoubleClick;

    }
    @Override
    public void onClick(View v) {
            long currenttime = Calendar.getInstance().getTimeInMillis();
            // The test is a strict >. After a click at 1000 ms, a click at 1050 is dropped and one
            // at 1051 passes. Dropped clicks leave lastClickTime unchanged.
            if (currenttime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currenttime;
                if (checkDoubleClick != null)
                    checkDoubleClick.onCheckDoubleClick(v);
            }
        }

}
