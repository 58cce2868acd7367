/*
 * Wires each @BindView field of StationDetailActivity to its view by id, and clears them again.
 * The one-argument constructor, reached through ButterKnife.bind(this) in setupViews, searches the
 * window's decor view. The two-argument one looks up each view under source and casts it to the
 * field's type. unbind nulls every field it set and may run only once.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.telbevik.app.R;
import vn.telbevik.app.common.customView.ExpandableHeightRecyclerView;

public class StationDetailActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    private StationDetailActivity target;

    @UiThread
    public StationDetailActivity_ViewBinding(StationDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StationDetailActivity_ViewBinding(StationDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field when the id is absent
        // under source or the view has another type, so a layout mismatch shows up here.
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
        target.tlNote = Utils.findRequiredViewAsType(source, R.id.tl_note, "field 'tlNote'", TableLayout.class);
        target.rlSensor = Utils.findRequiredViewAsType(source, R.id.rl_sensor, "field 'rlSensor'", RelativeLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvRain = Utils.findRequiredViewAsType(source, R.id.tv_rain, "field 'tvRain'", TextView.class);
        target.tvTimeRain = Utils.findRequiredViewAsType(source, R.id.tv_time_rain, "field 'tvTimeRain'", TextView.class);
        target.tvTitleMonitoring = Utils.findRequiredViewAsType(source, R.id.tv_title_monitoring, "field 'tvTitleMonitoring'", TextView.class);
        target.recyclerViewSensor = Utils.findRequiredViewAsType(source, R.id.rc_list_sensor, "field 'recyclerViewSensor'", ExpandableHeightRecyclerView.class);
        target.tvTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_time_value, "field 'tvTimeValue'", TextView.class);
        target.tvTitleForecast = Utils.findRequiredViewAsType(source, R.id.tv_title_forecast, "field 'tvTitleForecast'", TextView.class);
        target.recyclerViewForeCast = Utils.findRequiredViewAsType(source, R.id.rc_forecast, "field 'recyclerViewForeCast'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StationDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later call throws at the check above.
        this.target = null;

        // Nulls the same eleven fields set in the constructor; titleText and the non-view fields
        // are left untouched.
        target.tvNote = null;
        target.tlNote = null;
        target.rlSensor = null;
        target.ivAvatar = null;
        target.tvRain = null;
        target.tvTimeRain = null;
        target.tvTitleMonitoring = null;
        target.recyclerViewSensor = null;
        target.tvTimeValue = null;
        target.tvTitleForecast = null;
        target.recyclerViewForeCast = null;
    }
}
