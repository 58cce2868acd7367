/*
 * Binds the feedback screen's views to fields of FeedbackActivity and routes taps on the send
 * button to onSendClick, then undoes both in unbind. The one-argument constructor searches the
 * window's decor view, while the two-argument one takes any root view. Every lookup is required,
 * so a missing id or a view of the wrong type throws during construction. unbind works once: it
 * clears the target, nulls each bound field and detaches the send listener, and a second call
 * throws.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;

import vn.telbevik.app.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * Kept so unbind can remove the click listener that was set on the send button.
   */
  private View sendView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlMainNotification = Utils.findRequiredViewAsType(source, R.id.rl_main_notification, "field 'rlMainNotification'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'recyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.ed_chat_box, "field 'editText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onSendClick'");
    sendView = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls onSendClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields means a repeated unbind fails the check above
    // instead of clearing twice.
    this.target = null;

    target.shimmerViewContainer = null;
    target.swipeRefreshLayout = null;
    target.rlMainNotification = null;
    target.recyclerView = null;
    target.editText = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
