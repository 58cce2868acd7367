/*
 * Wires the twelve views of a station row into the fields of StationAdapter.MyViewHolder and
 * clears them again. The constructor looks each view up by id inside source and casts it to the
 * field's type. unbind nulls the same twelve fields and works only once per binding: it empties
 * target first, so a second call finds it null and throws.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.telbevik.app.R;

public class StationAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder so unbind can reach its fields; null after unbind marks the binding as
   * cleared.
   */
  private StationAdapter.MyViewHolder target;

  @UiThread
  public StationAdapter$MyViewHolder_ViewBinding(StationAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another class fails here with an error
    // quoting the description string; the row layout must hold all twelve ids with these view
    // types.
    target.rLItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rLItem'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRain = Utils.findRequiredViewAsType(source, R.id.tv_rain, "field 'tvRain'", TextView.class);
    target.ivForecast = Utils.findRequiredViewAsType(source, R.id.iv_forecast, "field 'ivForecast'", ImageView.class);
    target.tvForecast = Utils.findRequiredViewAsType(source, R.id.tv_forecast, "field 'tvForecast'", TextView.class);
    target.ivSolarRadiationSensor = Utils.findRequiredViewAsType(source, R.id.iv_solar_radiation_sensor, "field 'ivSolarRadiationSensor'", ImageView.class);
    target.ivWindDirectionSensor = Utils.findRequiredViewAsType(source, R.id.iv_wind_direction_sensor, "field 'ivWindDirectionSensor'", ImageView.class);
    target.ivWindSpeedSensor = Utils.findRequiredViewAsType(source, R.id.iv_wind_speed_sensor, "field 'ivWindSpeedSensor'", ImageView.class);
    target.ivHumiditySensor = Utils.findRequiredViewAsType(source, R.id.iv_humidity_sensor, "field 'ivHumiditySensor'", ImageView.class);
    target.ivTemperatureSensor = Utils.findRequiredViewAsType(source, R.id.iv_temperature_sensor, "field 'ivTemperatureSensor'", ImageView.class);
    target.ivWaterDepthSensor = Utils.findRequiredViewAsType(source, R.id.iv_water_depth_sensor, "field 'ivWaterDepthSensor'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the views makes any later unbind call throw instead of
    // clearing twice.
    this.target = null;

    // Dropping each reference leaves the holder pointing at no views after unbind.
    target.rLItem = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvRain = null;
    target.ivForecast = null;
    target.tvForecast = null;
    target.ivSolarRadiationSensor = null;
    target.ivWindDirectionSensor = null;
    target.ivWindSpeedSensor = null;
    target.ivHumiditySensor = null;
    target.ivTemperatureSensor = null;
    target.ivWaterDepthSensor = null;
  }
}
