/*
 * Connects SettingActivity to its layout. The constructor looks up eight views by id into the
 * activity's fields, puts click listeners on five views that route to the matching activity
 * methods, and unbind undoes both. The five listener-bearing views are kept in their own fields so
 * that unbind can remove their listeners after the activity's fields are cleared.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.telbevik.app.R;

/*Generated class from Butter Knife*/
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View copyrightView;

  private View changePasswordIconView;

  private View changePasswordView;

  private View feedbackView;

  private View logoutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Without an explicit root, views are searched in the activity window's decor view, which
    // holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_create_date_value, "field 'tvCreateDate'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email_value, "field 'tvEmail'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone_value, "field 'tvPhone'", TextView.class);
    target.tvAccountDescription = Utils.findRequiredViewAsType(source, R.id.tv_account_description, "field 'tvAccountDescription'", TextView.class);
    target.swPushNotification = Utils.findRequiredViewAsType(source, R.id.sw_push_notification, "field 'swPushNotification'", Switch.class);
    // tv_copyright is both a bound field and a click target. It is found once as a plain View,
    // cast for the field, and then given the hotline listener.
    view = Utils.findRequiredView(source, R.id.tv_copyright, "field 'tvCopyright' and method 'onCallHotlineClick'");
    target.tvCopyright = Utils.castView(view, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
    copyrightView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallHotlineClick();
      }
    });
    // The icon and the label are two separate views bound to the same onChangePasswordClick
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_icon_cp, "method 'onChangePasswordClick'");
    changePasswordIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_password, "method 'onChangePasswordClick'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onFeedbackClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onLogout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Calling unbind a second time throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAvatar = null;
    target.tvUsername = null;
    target.tvCreateDate = null;
    target.tvEmail = null;
    target.tvPhone = null;
    target.tvAccountDescription = null;
    target.swPushNotification = null;
    target.tvCopyright = null;

    // Listeners are removed as well as the references dropped, because each anonymous listener
    // holds the activity and would keep it reachable through the view.
    copyrightView.setOnClickListener(null);
    copyrightView = null;
    changePasswordIconView.setOnClickListener(null);
    changePasswordIconView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
