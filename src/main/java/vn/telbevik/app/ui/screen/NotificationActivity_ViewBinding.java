/*
 * Fills NotificationActivity's four view fields by looking up their ids under a source view, and
 * sets them back to null on unbind.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;

import vn.telbevik.app.R;

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target) {
    // Without a given source view, the activity's window decor view serves as the root for every
    // lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent or its view has another type, naming the
    // field in its message.
    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlMainNotification = Utils.findRequiredViewAsType(source, R.id.rl_main_notification, "field 'rlMainNotification'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shimmerViewContainer = null;
    target.swipeRefreshLayout = null;
    target.rlMainNotification = null;
    target.recyclerView = null;
  }
}
