/*
 * Butter Knife binding for the station list screen. It finds nine views by id and stores them in
 * activity fields. It then binds the full-map image to its field, keeps it in clickedView and
 * attaches a debouncing click handler that calls onShowFullMap. The one-argument constructor
 * searches the window's decor view, so the activity's content view must already be set. unbind
 * clears the fields, detaches the click handler and throws if called twice.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;

import vn.telbevik.app.R;

// Generated code from Butter Knife.
public class StationListActivity_ViewBinding implements Unbinder {
  private StationListActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View clickedView;

  @UiThread
  public StationListActivity_ViewBinding(StationListActivity target) {
    // The decor view is the root that holds the content set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StationListActivity_ViewBinding(final StationListActivity target, View source) {
    this.target = target;

    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'recyclerView'", RecyclerView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'rlMap'", RelativeLayout.class);
    target.rlMainListStation = Utils.findRequiredViewAsType(source, R.id.rl_main_list_station, "field 'rlMainListStation'", RelativeLayout.class);
    target.llContentListStation = Utils.findRequiredViewAsType(source, R.id.ll_content_list_station, "field 'llContentListStation'", LinearLayout.class);
    target.rlContnent = Utils.findRequiredViewAsType(source, R.id.rl_contnent, "field 'rlContnent'", RelativeLayout.class);
    View view;
    // The description names both the field and the method, so an error message for a missing view
    // points to both.
    view = Utils.findRequiredView(source, R.id.iv_show_full, "field 'ivShowFullMap' and method 'onShowFullMap'");
    target.ivShowFullMap = Utils.castView(view, R.id.iv_show_full, "field 'ivShowFullMap'", ImageView.class);
    clickedView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not open the
    // full map twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowFullMap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StationListActivity target = this.target;
    // The check runs before anything is cleared, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shimmerViewContainer = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.tvTime = null;
    target.searchView = null;
    target.rlMap = null;
    target.rlMainListStation = null;
    target.llContentListStation = null;
    target.rlContnent = null;
    target.ivShowFullMap = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // handler.
    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
