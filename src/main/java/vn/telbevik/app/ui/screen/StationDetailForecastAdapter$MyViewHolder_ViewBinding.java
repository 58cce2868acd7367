/*
 * Butter Knife binding for a forecast row holder. The constructor finds eleven views by id in the
 * row view and stores them in the holder's fields. If a view is missing or has the wrong type, it
 * throws an exception naming the field. unbind nulls those fields and the binding's own target,
 * and a second call throws IllegalStateException.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.telbevik.app.R;

// Generated code from Butter Knife.
public class StationDetailForecastAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private StationDetailForecastAdapter.MyViewHolder target;

  @UiThread
  public StationDetailForecastAdapter$MyViewHolder_ViewBinding(StationDetailForecastAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The view with id rl_item must be a LinearLayout. The quoted text only names the field in the
    // exception message.
    target.rlCardView = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlCardView'", LinearLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvTempMax = Utils.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tvTempMax'", TextView.class);
    target.tvTempMin = Utils.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tvTempMin'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.tvRain = Utils.findRequiredViewAsType(source, R.id.tv_rain, "field 'tvRain'", TextView.class);
    target.tvProbabilityPrec = Utils.findRequiredViewAsType(source, R.id.tv_probability_prec, "field 'tvProbabilityPrec'", TextView.class);
    target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tvHumidity'", TextView.class);
    target.tvDirection = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
    target.ivIconDirection = Utils.findRequiredViewAsType(source, R.id.iv_icon_direction, "field 'ivIconDirection'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationDetailForecastAdapter.MyViewHolder target = this.target;
    // The check runs before anything is cleared, so a double unbind fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCardView = null;
    target.tvDate = null;
    target.ivAvatar = null;
    target.tvTempMax = null;
    target.tvTempMin = null;
    target.tvNotice = null;
    target.tvRain = null;
    target.tvProbabilityPrec = null;
    target.tvHumidity = null;
    target.tvDirection = null;
    target.ivIconDirection = null;
  }
}
