/*
 * Wires the sensor row's views into a SensorAdapter.MyViewHolder. The constructor looks up the
 * card layout, the avatar image and the name and value labels by id in the row view and stores
 * them in the holder's fields; unbind later nulls those fields.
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

/*Generated class from Butter Knife*/
public class SensorAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SensorAdapter.MyViewHolder target;

  @UiThread
  public SensorAdapter$MyViewHolder_ViewBinding(SensorAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.rlCardView = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlCardView'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensorAdapter.MyViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCardView = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvValue = null;
  }
}
