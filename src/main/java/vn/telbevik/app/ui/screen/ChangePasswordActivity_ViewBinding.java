/*
 * Connects ChangePasswordActivity to its layout. The constructor looks up the six input views and
 * the Save button from a root view, assigns them to the activity's package-private fields, and
 * sends debounced clicks on Save to onBtnSavePasswordClick. unbind reverses all of this and may be
 * called only once.
 */
package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.telbevik.app.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View saveButton;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // The activity form of the constructor uses the window's decor view as the root to search for
    // views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing view or a view of the wrong type makes ButterKnife throw
    // an exception that names the field.
    target.tilOldPass = Utils.findRequiredViewAsType(source, R.id.til_old_pass, "field 'tilOldPass'", TextInputLayout.class);
    target.tiedOldPassword = Utils.findRequiredViewAsType(source, R.id.tied_old_password, "field 'tiedOldPassword'", TextInputEditText.class);
    target.tilNewPassword = Utils.findRequiredViewAsType(source, R.id.til_new_password, "field 'tilNewPassword'", TextInputLayout.class);
    target.tiedNewassword = Utils.findRequiredViewAsType(source, R.id.tied_new_password, "field 'tiedNewassword'", TextInputEditText.class);
    target.tilReInputNewPassword = Utils.findRequiredViewAsType(source, R.id.til_reinput_new_password, "field 'tilReInputNewPassword'", TextInputLayout.class);
    target.tiedReinputNewassword = Utils.findRequiredViewAsType(source, R.id.tied_reinput_new_password, "field 'tiedReinputNewassword'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnSavePasswordClick'");
    // The button is kept so that unbind can detach its listener later.
    saveButton = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, which limits how
    // often repeated Save taps reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSavePasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing the work again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilOldPass = null;
    target.tiedOldPassword = null;
    target.tilNewPassword = null;
    target.tiedNewassword = null;
    target.tilReInputNewPassword = null;
    target.tiedReinputNewassword = null;

    // Removing the listener stops the button from keeping a reference to the activity through the
    // click callback.
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
