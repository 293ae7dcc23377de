/*
 * Typed view binding for the activity_can layout. It holds the root ConstraintLayout, each
 * required child view, and a nested StressSendLayoutExtraBinding for the included layout.
 * Instances come only from bind, either directly or through an inflate overload, which inflates
 * the layout, optionally attaches it, then binds it. bind resolves every id with findViewById in a
 * fixed order and throws NullPointerException naming the first missing view, so a binding never
 * holds null fields.
 */
package com.cp.spidemo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cp.spidemo2.R;

public final class ActivityCanBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to ConstraintLayout, so a view that is
   * not a ConstraintLayout fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button baudBtn25;

  @NonNull
  public final Button baudBtn50;

  @NonNull
  public final Button channelBtn1;

  @NonNull
  public final Button channelBtn2;

  @NonNull
  public final CheckBox checkboxBtn;

  @NonNull
  public final Button cleanBtn;

  @NonNull
  public final ScrollView countFrameLayout;

  @NonNull
  public final Button formatBtn1;

  @NonNull
  public final Button formatBtn2;

  /**
   * Nested binding over the included layout rather than the raw included view, so its fields are
   * reached as includeview.sendBtn and so on.
   */
  @NonNull
  public final StressSendLayoutExtraBinding includeview;

  @NonNull
  public final EditText intervalMs;

  @NonNull
  public final Button queryBtn;

  @NonNull
  public final LinearLayout recvRecyclerView;

  @NonNull
  public final EditText sendCount;

  @NonNull
  public final ScrollView sendEditLayoutContainer;

  @NonNull
  public final Button spiBtn;

  @NonNull
  public final TextView tv;

  @NonNull
  public final Button typeBtn1;

  @NonNull
  public final Button typeBtn2;

  @NonNull
  public final Button uartBtn;

  /**
   * Private so every instance has passed the null checks in bind. The arguments arrive in field
   * order and are stored unchanged.
   */
  private ActivityCanBinding(@NonNull ConstraintLayout rootView, @NonNull Button baudBtn25,
      @NonNull Button baudBtn50, @NonNull Button channelBtn1, @NonNull Button channelBtn2,
      @NonNull CheckBox checkboxBtn, @NonNull Button cleanBtn, @NonNull ScrollView countFrameLayout,
      @NonNull Button formatBtn1, @NonNull Button formatBtn2,
      @NonNull StressSendLayoutExtraBinding includeview, @NonNull EditText intervalMs,
      @NonNull Button queryBtn, @NonNull LinearLayout recvRecyclerView,
      @NonNull EditText sendCount, @NonNull ScrollView sendEditLayoutContainer,
      @NonNull Button spiBtn, @NonNull TextView tv, @NonNull Button typeBtn1,
      @NonNull Button typeBtn2, @NonNull Button uartBtn) {
    this.rootView = rootView;
    this.baudBtn25 = baudBtn25;
    this.baudBtn50 = baudBtn50;
    this.channelBtn1 = channelBtn1;
    this.channelBtn2 = channelBtn2;
    this.checkboxBtn = checkboxBtn;
    this.cleanBtn = cleanBtn;
    this.countFrameLayout = countFrameLayout;
    this.formatBtn1 = formatBtn1;
    this.formatBtn2 = formatBtn2;
    this.includeview = includeview;
    this.intervalMs = intervalMs;
    this.queryBtn = queryBtn;
    this.recvRecyclerView = recvRecyclerView;
    this.sendCount = sendCount;
    this.sendEditLayoutContainer = sendEditLayoutContainer;
    this.spiBtn = spiBtn;
    this.tv = tv;
    this.typeBtn1 = typeBtn1;
    this.typeBtn2 = typeBtn2;
    this.uartBtn = uartBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent, so the returned root is detached and gets no
   * layout params from a parent.
   */
  @NonNull
  public static ActivityCanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that inflate returns the layout root itself, not
    // the parent. Passing parent still lets the root's layout params be built. Attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.activity_can, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Maps an already inflated root onto a new binding. inflate uses it, and it also works on a view
   * inflated elsewhere.
   */
  @NonNull
  public static ActivityCanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores id before its lookup, so when a lookup returns null the break leaves id
    // holding that view's id for the error below. Only the first missing view is reported.
    missingId: {
      id = R.id.baud_btn25;
      Button baudBtn25 = rootView.findViewById(id);
      if (baudBtn25 == null) {
        break missingId;
      }

      id = R.id.baud_btn50;
      Button baudBtn50 = rootView.findViewById(id);
      if (baudBtn50 == null) {
        break missingId;
      }

      id = R.id.channel_btn1;
      Button channelBtn1 = rootView.findViewById(id);
      if (channelBtn1 == null) {
        break missingId;
      }

      id = R.id.channel_btn2;
      Button channelBtn2 = rootView.findViewById(id);
      if (channelBtn2 == null) {
        break missingId;
      }

      id = R.id.checkbox_btn;
      CheckBox checkboxBtn = rootView.findViewById(id);
      if (checkboxBtn == null) {
        break missingId;
      }

      id = R.id.clean_btn;
      Button cleanBtn = rootView.findViewById(id);
      if (cleanBtn == null) {
        break missingId;
      }

      id = R.id.count_frame_layout;
      ScrollView countFrameLayout = rootView.findViewById(id);
      if (countFrameLayout == null) {
        break missingId;
      }

      id = R.id.format_btn1;
      Button formatBtn1 = rootView.findViewById(id);
      if (formatBtn1 == null) {
        break missingId;
      }

      id = R.id.format_btn2;
      Button formatBtn2 = rootView.findViewById(id);
      if (formatBtn2 == null) {
        break missingId;
      }

      id = R.id.includeview;
      // The include is found as a plain View by its include id and handed to the nested bind,
      // which checks the included layout's own children and throws its own error if one is
      // missing.
      View includeview = rootView.findViewById(id);
      if (includeview == null) {
        break missingId;
      }
      StressSendLayoutExtraBinding binding_includeview = StressSendLayoutExtraBinding.bind(includeview);

      id = R.id.interval_ms;
      EditText intervalMs = rootView.findViewById(id);
      if (intervalMs == null) {
        break missingId;
      }

      id = R.id.query_btn;
      Button queryBtn = rootView.findViewById(id);
      if (queryBtn == null) {
        break missingId;
      }

      id = R.id.recv_recycler_view;
      LinearLayout recvRecyclerView = rootView.findViewById(id);
      if (recvRecyclerView == null) {
        break missingId;
      }

      id = R.id.send_count;
      EditText sendCount = rootView.findViewById(id);
      if (sendCount == null) {
        break missingId;
      }

      id = R.id.send_edit_layout_container;
      ScrollView sendEditLayoutContainer = rootView.findViewById(id);
      if (sendEditLayoutContainer == null) {
        break missingId;
      }

      id = R.id.spi_btn;
      Button spiBtn = rootView.findViewById(id);
      if (spiBtn == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.type_btn1;
      Button typeBtn1 = rootView.findViewById(id);
      if (typeBtn1 == null) {
        break missingId;
      }

      id = R.id.type_btn2;
      Button typeBtn2 = rootView.findViewById(id);
      if (typeBtn2 == null) {
        break missingId;
      }

      id = R.id.uart_btn;
      Button uartBtn = rootView.findViewById(id);
      if (uartBtn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout root is a
      // ConstraintLayout.
      return new ActivityCanBinding((ConstraintLayout) rootView, baudBtn25, baudBtn50,
          channelBtn1, channelBtn2, checkboxBtn, cleanBtn, countFrameLayout, formatBtn1, formatBtn2,
          binding_includeview, intervalMs, queryBtn, recvRecyclerView, sendCount,
          sendEditLayoutContainer, spiBtn, tv, typeBtn1, typeBtn2, uartBtn);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name, so a missing uart_btn is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
