/*
 * Callback that receives the clicked view from CheckDoubleClickListener after its time check.
 */
package com.cp.spidemo2;

import android.view.View;

public interface OnCheckDoubleClick {
     void onCheckDoubleClick(View view);
}
