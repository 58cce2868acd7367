/*
 * Binds the five views of a feedback list row to the fields of FeedbackAdapter.MyViewHolder and
 * nulls them again in unbind. The five views are the card, error icon, content text, time text and
 * progress bar. Each lookup is required, so a row layout without one of these ids, or with a view
 * of another type under it, throws when the holder is built.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.telbevik.app.R;

public class FeedbackAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FeedbackAdapter.MyViewHolder target;

  @UiThread
  public FeedbackAdapter$MyViewHolder_ViewBinding(FeedbackAdapter.MyViewHolder target, View source
          ) {
    this.target = target;

    // The adapter builds this holder for both the left and the right row layouts, so the right
    // layout must also contain a view with this left-named id.
    target.rlCardView = Utils.findRequiredViewAsType(source, R.id.rl_item_feedback_left, "field 'rlCardView'", RelativeLayout.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCardView = null;
    target.ivError = null;
    target.tvContent = null;
    target.tvTime = null;
    target.pb = null;

  }
}
