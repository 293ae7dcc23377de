/*
 * Typed view binding for the stress_send_layout_extra layout, holding its root LinearLayout, two
 * buttons and two text fields. ActivityCanBinding builds one by calling bind on its included view,
 * and the inflate overloads inflate this layout on its own and then bind it. bind throws
 * NullPointerException naming the first missing view, so the fields are never null.
 */
package com.cp.spidemo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cp.spidemo2.R;

public final class StressSendLayoutExtraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button sendBtn;

  @NonNull
  public final EditText sendContentEditText;

  @NonNull
  public final EditText sendIdEditText;

  @NonNull
  public final Button sendStopBtn;

  private StressSendLayoutExtraBinding(@NonNull LinearLayout rootView, @NonNull Button sendBtn,
      @NonNull EditText sendContentEditText, @NonNull EditText sendIdEditText,
      @NonNull Button sendStopBtn) {
    this.rootView = rootView;
    this.sendBtn = sendBtn;
    this.sendContentEditText = sendContentEditText;
    this.sendIdEditText = sendIdEditText;
    this.sendStopBtn = sendStopBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StressSendLayoutExtraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StressSendLayoutExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so the root itself is returned. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.stress_send_layout_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StressSendLayoutExtraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so a break leaves the missing view's id for the message. The
    // order is send_btn, send_content_edit_text, send_id_edit_text, send_stop_btn.
    missingId: {
      id = R.id.send_btn;
      Button sendBtn = rootView.findViewById(id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.send_content_edit_text;
      EditText sendContentEditText = rootView.findViewById(id);
      if (sendContentEditText == null) {
        break missingId;
      }

      id = R.id.send_id_edit_text;
      EditText sendIdEditText = rootView.findViewById(id);
      if (sendIdEditText == null) {
        break missingId;
      }

      id = R.id.send_stop_btn;
      Button sendStopBtn = rootView.findViewById(id);
      if (sendStopBtn == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout, so the include root passed in from
      // ActivityCanBinding must be one.
      return new StressSendLayoutExtraBinding((LinearLayout) rootView, sendBtn, sendContentEditText,
          sendIdEditText, sendStopBtn);
    }
    // getResourceName gives the readable resource name of the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
