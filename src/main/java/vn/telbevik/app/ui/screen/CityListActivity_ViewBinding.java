/*
 * Connects CityListActivity's five view fields to the views with matching ids, and sets them back
 * to null on unbind.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;

import vn.telbevik.app.R;

public class CityListActivity_ViewBinding implements Unbinder {
  private CityListActivity target;

  @UiThread
  public CityListActivity_ViewBinding(CityListActivity target) {
    // For an activity, the search root is the window's decor view, which covers its whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityListActivity_ViewBinding(CityListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'recyclerView'", RecyclerView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code that reads these fields must expect null, as loadMaxDate does for tvTime.
    target.shimmerViewContainer = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.tvTime = null;
    target.searchView = null;
  }
}
