/*
 * Connects RainMapActivity's eight view fields to views in its window by resource id. It also
 * routes clicks on the three range tabs and the play button to the activity's handlers, then
 * undoes all of this on unbind. The one-argument constructor binds against the window's decor view
 * and is reached through ButterKnife.bind(this) in setupViews. The four clickable views are kept
 * in fields so unbind can still remove their listeners after it clears the activity's fields.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import vn.telbevik.app.R;
import vn.telbevik.app.common.customView.ExtendedViewPager;

public class RainMapActivity_ViewBinding implements Unbinder {
  private RainMapActivity target;

  /**
   * The clickable views are held here rather than read back from the activity, because unbind
   * nulls the activity's fields before it removes the listeners.
   */
  private View tab24hView;

  private View tab12hView;

  private View tab1hView;

  private View playButtonView;

  @UiThread
  public RainMapActivity_ViewBinding(RainMapActivity target) {
    // Binds against the decor view, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RainMapActivity_ViewBinding(final RainMapActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view has another class. The
    // quoted text names the field, and any click method, in that message.
    target.rlMainMapRain = Utils.findRequiredViewAsType(source, R.id.rl_main_map_rain, "field 'rlMainMapRain'", RelativeLayout.class);
    target.asvpMap = Utils.findRequiredViewAsType(source, R.id.asvp_map, "field 'asvpMap'", ExtendedViewPager.class);
    target.indicatorTop = Utils.findRequiredViewAsType(source, R.id.indicator_top, "field 'indicatorTop'", CirclePageIndicator.class);
    target.llButton = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'llButton'", LinearLayout.class);
    // Each clickable view is found once, cast for its field, kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_24h, "field 'tv24h' and method 'on24TypeClick'");
    target.tv24h = Utils.castView(view, R.id.tv_24h, "field 'tv24h'", TextView.class);
    tab24hView = view;
    // DebouncingOnClickListener ignores further clicks on this or any other bound view until a
    // task it posts to the main thread has run, so a rapid double tap calls on24TypeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on24TypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_12h, "field 'tv12h' and method 'on12TypeClick'");
    target.tv12h = Utils.castView(view, R.id.tv_12h, "field 'tv12h'", TextView.class);
    tab12hView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on12TypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_1h, "field 'tv1h' and method 'on1TypeClick'");
    target.tv1h = Utils.castView(view, R.id.tv_1h, "field 'tv1h'", TextView.class);
    tab1hView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on1TypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlay1TimeClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay1TimeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RainMapActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlMainMapRain = null;
    target.asvpMap = null;
    target.indicatorTop = null;
    target.llButton = null;
    target.tv24h = null;
    target.tv12h = null;
    target.tv1h = null;
    target.ivPlay = null;

    // Removing the listeners stops later clicks from calling into the activity after unbind.
    tab24hView.setOnClickListener(null);
    tab24hView = null;
    tab12hView.setOnClickListener(null);
    tab12hView = null;
    tab1hView.setOnClickListener(null);
    tab1hView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}
